import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * メッセージウィンドウ
 */
public class MessageWindow {

	private Rectangle rect;		// ウィンドウの位置と大きさ
	private boolean isVisible = false;

	public MessageWindow(Rectangle rect) {
		this.rect = rect;
	}

	public void draw(Graphics g) {
		if (!isVisible) {
			return;
		}
		g.setColor(Color.BLACK);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(Color.WHITE);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public void hide() {
		isVisible = false;
	}

	public boolean isVisible() {
		return isVisible;
	}
}
