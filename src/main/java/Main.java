/*
 * Starts the game by opening a fixed-size window holding a MainPanel; closing the window ends the
 * program.
 */
import javax.swing.JFrame;

/**
 * 起動クラス
 */
public class Main extends JFrame {

	private static final long serialVersionUID = 1L;

	public Main() {
		add(new MainPanel());
		setResizable(false);
		pack();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setVisible(true);
	}

	public static void main(String[] args) {
		new Main();
	}
}
