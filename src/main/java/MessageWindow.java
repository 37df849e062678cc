/*
 * Holds one line of text and, only while shown, draws it inside a fixed rectangle as a black box
 * with a white border.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * メッセージウィンドウ
 */
public class MessageWindow {

	private Rectangle rect;		// ウィンドウの位置と大きさ
	private boolean isVisible = false;
	private String message = "";	// 表示する文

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
		// The baseline is 16 px in and 24 px down from the box's corner, and the text is not
		// wrapped.
		g.drawString(message, rect.x + 16, rect.y + 24);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void show() {
		isVisible = true;
	}

	public void hide() {
		isVisible = false;
	}

	public boolean isVisible() {
		return isVisible;
	}
}
