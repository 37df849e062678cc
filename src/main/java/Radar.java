/*
 * Draws a translucent minimap of the tile map, one DOTSIZE-pixel square per tile anchored at a
 * fixed screen point, then an opaque red rectangle marking the part of the map the screen shows.
 * The constructor converts the screen size to tiles once, and show and hide toggle a flag that
 * draw checks before painting anything. The colouring scheme comes from the static radarmode,
 * which the four-argument draw overwrites, so a mode set once stays in force for later
 * three-argument calls and for every Radar instance.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class Radar {

	/**
	 * Shared by all instances: 1 selects the tile-value palette, 2 the heatmap, and any other
	 * value the wall/floor view with characters.
	 */
	private static int radarmode = 2;
	private static final float ALPHA = 0.7f;
	private boolean isVisible = false;
	/**
	 * Screen pixel where map tile (0, 0) is drawn.
	 */
	private final int OFFSETX = 10;
	private final int OFFSETY = 200;

	/**
	 * Screen width in tiles, computed once in the constructor and used only for the viewport
	 * rectangle width.
	 */
	private int wsize;

	private int hsize;

	private static final int DOTSIZE = 4;

	Map tmpmap;

	Radar(Map map, int Wsize, int Hsize) {
		tmpmap = map;
		wsize = tmpmap.pixelsToTiles(Wsize);
		hsize = tmpmap.pixelsToTiles(Hsize);
	}

	public void show() {
		isVisible = true;
	}

	public void draw(Graphics g, int offsetx, int offsety, int mode) {
		radarmode = mode;
		draw(g, offsetx, offsety);
	}

	public void draw(Graphics g, int offsetx, int offsety) {
		if (isVisible) {
			Graphics2D g2 = (Graphics2D) g;
			AlphaComposite composite = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, ALPHA);
			// The 0.7 alpha blends every tile square with what is already drawn underneath.
			g2.setComposite(composite);
			switch (radarmode) {
			case 1:
				int[][] map = tmpmap.getMap(1);
				for (int i = 0; i < map.length; i++) {
					for (int j = 0; j < map[i].length; j++) {
						switch (map[i][j]) {
						case 0:
							g2.setColor(Color.BLACK);
							break;
						case 1:
							g2.setColor(Color.WHITE);
							break;
						case 3:
						case 4:
						case 7:
							g2.setColor(Color.GREEN);
							break;
						case 5:
							g2.setColor(Color.CYAN);
							break;
						case 18:
							g2.setColor(Color.YELLOW);
							break;
						default:
							g2.setColor(Color.BLACK);
							break;
						}
						// Tile in row i, column j becomes a square at column j and row i; for
						// example tile i=2, j=5 fills the 4x4 square whose corner is at x
						// 10+20=30, y 200+8=208.
						g2.fillRect(OFFSETX + j * DOTSIZE, OFFSETY + i
								* DOTSIZE, DOTSIZE, DOTSIZE);
					}
				}
				break;
			case 2:
				// heatmap
				map = tmpmap.getMap(2);
				for (int i = 0; i < map.length; i++) {
					// Uses the length of row 0 for every row, so this mode expects a rectangular
					// map.
					for (int j = 0; j < map[0].length; j++) {
						// Scales the map value to a red intensity: value 3 gives 150, and values
						// from 6 upward give 300 or more, which is capped to 255; value 0 is drawn
						// white instead of black.
						int tmpred=map[i][j]*50;
						tmpred = Math.min(255, tmpred);
						if (tmpred != 0) {
							g2.setColor(new Color(tmpred, 0, 0));
						} else {
							g2.setColor(Color.WHITE);
						}
						Point pos = new Point(j, i);
						Character ch = tmpmap.getCharacter(pos);
						if (ch != null) {
							// Only a character with id 0 overrides the heat colour with green;
							// other characters leave the heat colour showing.
							switch (ch.id) {
							case 0:
								g2.setColor(Color.GREEN);
								break;
							default:
								break;
							}
						}
						g2.fillRect(OFFSETX + j * DOTSIZE, OFFSETY + i
								* DOTSIZE, DOTSIZE, DOTSIZE);
					}
				}
				break;

			default:
				map = tmpmap.getMap();
				for (int i = 0; i < map.length; i++) {
					for (int j = 0; j < map[i].length; j++) {
						switch (map[i][j]) {
						case 0:
							g2.setColor(Color.BLACK);
							break;
						case 1:
							g2.setColor(Color.WHITE);
							break;

						default:
							g2.setColor(Color.YELLOW);
							break;
						}
						Point pos = new Point(j, i);
						Character ch = tmpmap.getCharacter(pos);
						// A character on the tile overrides the tile colour: id 0 is drawn green,
						// any other id red.
						if (ch != null) {
							switch (ch.id) {
							case 0:
								g2.setColor(Color.GREEN);
								break;
							default:
								g2.setColor(Color.RED);
								break;
							}
						}
						g2.fillRect(OFFSETX + j * DOTSIZE, OFFSETY + i
								* DOTSIZE, DOTSIZE, DOTSIZE);
					}

				}
				break;
			}

			// Full opacity is restored so the viewport outline is drawn unblended.
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1.0f);
			g2.setComposite(composite);

			// The offsets are converted to tiles and negated, so if pixelsToTiles gives -5 the
			// outline's left edge lands at 10 + 20 = 30.
			int x = tmpmap.pixelsToTiles(offsetx);
			int y = tmpmap.pixelsToTiles(offsety);
			g2.setColor(Color.RED);
			g2.drawRect(OFFSETX + -(x * DOTSIZE), OFFSETY + -(y * DOTSIZE),
					wsize * DOTSIZE, hsize * DOTSIZE);
		}
	}

	public void hide() {
		isVisible = false;
	}

	public boolean isVisible() {
		return isVisible;
	}
}
