/*
 * Runs the game on a 640×480 Swing panel: the constructor builds the map, adds the hero to it,
 * creates the message and radar windows, loads sounds, starts the map's BGM and finally starts a
 * thread that executes run(). Key events arrive on the AWT thread and only press or release
 * ActionKey objects; the loop thread reads those keys in checkInput, advances hero and map, draws
 * into an off-screen image, copies it to the screen and lets WaveEngine render. While the message
 * window is visible, input only closes it and the hero and map stop updating. The camera offset
 * computed in gameRender is shared by map and radar drawing.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JPanel;

class MainPanel extends JPanel implements KeyListener, Common, Runnable {

	private static final long serialVersionUID = -7268182019952102417L;

	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	private ActionKey leftKey;		// for left key
	private ActionKey rightKey;		// for right key
	private ActionKey upKey;		// for up key
	private ActionKey downKey;		// for down key
	private ActionKey spaceKey;		// for space key
	private ActionKey rKey;		// for R key
	private ActionKey zKey;		// for Z key
	private ActionKey lKey;				// 変化バグ用

	private Map map;

	private Hero hero;

	private Thread gameLoop;

	private MessageWindow messageWindow;

	private Radar radarWindow;
	private int radarmode;

	// debug strings
	private final boolean SHOWDEBUG = true;
	private long frameCount = 0;
	private long prevCalcTime;
	private long calcInterval = 0;
	private double actualFPS = 0;
	private long overSleepTime = 0L;
	private DecimalFormat df = new DecimalFormat("0.000");

	// fps
	private static final int FPS = 50;
	/**
	 * One frame lasts 20 ms in nanoseconds, which is 50 frames per second.
	 */
	private static final long PERIOD = 20000000L;				// (ns)
	/**
	 * calcFPS reports once the summed nominal frame time reaches this one second.
	 */
	private static long MAX_STATS_INTERVAL = 1000000000L; 		// 1 sec

	/**
	 * Screen rectangle of the message window, in panel pixels.
	 */
	private static Rectangle WND_RECT = new Rectangle(62, 324, 356, 140);

	// image
	private Graphics dbg;
	/**
	 * Created lazily in gameRender, because createImage gives null until the panel is displayable.
	 */
	private Image dbImage = null;			// double buffer

	// 変化バグ用
	private boolean drawline = false;
	private boolean drawstate = false;

	public MainPanel() {
		super();

		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		setFocusable(true);
		addKeyListener(this);

		leftKey = new ActionKey();
		rightKey = new ActionKey();
		upKey = new ActionKey();
		downKey = new ActionKey();
		// Space, Z, R and L are built with argument 1, unlike the arrow keys.
		spaceKey = new ActionKey(1);
		zKey = new ActionKey(1);
		rKey = new ActionKey(1);
		lKey = new ActionKey(1);

		// The map is created before the hero, so characters from the event file enter the people
		// list first.
		map = new Map(this, "map/map1.map","event/event1.evt", 2);	// マップ呼び出し

		hero = new Hero(1, 1,0,0, this.map, 0, 0);			// hero 初期位置
		map.addCharacter(hero);					// マップにHero追加

		messageWindow = new MessageWindow(WND_RECT);
		radarWindow = new Radar(this.map,WIDTH,HEIGHT);

		loadSound();
		MidiEngine.play(map.getBgmNo());

		// The loop starts only after every field is set, since run() reads them from its own
		// thread.
		gameLoop = new Thread(this);
		gameLoop.start();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_LEFT) {
			leftKey.press();
		}
		if (keyCode == KeyEvent.VK_RIGHT) {
			rightKey.press();
		}
		if (keyCode == KeyEvent.VK_UP) {
			upKey.press();
		}
		if(keyCode == KeyEvent.VK_DOWN) {
			downKey.press();
		}
		if(keyCode == KeyEvent.VK_SPACE) {
			spaceKey.press();
		}
		if(keyCode == KeyEvent.VK_Z) {
			zKey.press();
		}
		if(keyCode == KeyEvent.VK_R) {
			rKey.press();
		}
		if(keyCode == KeyEvent.VK_L) {
			lKey.press();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_LEFT) {
			leftKey.release();
		}
		if (keyCode == KeyEvent.VK_RIGHT) {
			rightKey.release();
		}
		if (keyCode == KeyEvent.VK_UP) {
			upKey.release();
		}
		if(keyCode == KeyEvent.VK_DOWN) {
			downKey.release();
		}
		if(keyCode == KeyEvent.VK_SPACE) {
			spaceKey.release();
		}
		if(keyCode == KeyEvent.VK_Z) {
			zKey.release();
		}
		if(keyCode == KeyEvent.VK_R) {
			rKey.release();
		}
		if(keyCode == KeyEvent.VK_L) {
			lKey.release();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}
	
	/* 
	 * run main game loop
	 * update graphics
	 * calculate FPS
	 * sleep this thread
	 */
	@Override
	public void run() {
		// Counts consecutive frames that got no sleep, to force an occasional yield.
		int noDelays = 0;
		long beforeTime = System.nanoTime();
		prevCalcTime = beforeTime;
		while (true) {
			// 入力処理
			checkInput();

			// 更新
			mainpanelUpdate();
			
			// 描画処理
			gameRender();
			paintScreen();
			
			// 音声処理
			WaveEngine.render();
			
			// sleep (fps)
			long afterTime = System.nanoTime();
			long timeDiff = afterTime - beforeTime;
			// Subtracts the previous frame's oversleep so the average period stays near PERIOD;
			// e.g. a 5 ms frame with 1 ms oversleep leaves 20−5−1 = 14 ms to sleep.
			long sleepTime = (PERIOD - timeDiff) - overSleepTime;
			
			calcFPS();
			
			if (sleepTime > 0) {
				try {
					// Converts nanoseconds to milliseconds, dropping the remainder.
					Thread.sleep(sleepTime / 1000000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// How much longer the sleep took than asked, carried into the next frame's sleep
				// time.
				overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
			}
			else {
				// A late frame clears the carried oversleep, so the next frame starts without that
				// correction.
				overSleepTime = 0L;
				noDelays++;
				
				// yield after this many frames without sleeping
				if (noDelays >= 16) {
					Thread.yield();
					noDelays = 0;
				}
			}

			// Taken after sleeping, so the next timeDiff measures only work time.
			beforeTime = System.nanoTime();
		}
	}
	
	private void mainpanelUpdate() {
		// The hero and all map characters freeze while a message is displayed.
		if (messageWindow.isVisible() == false) {
			heromove();
			map.update();
		}
	}
	
	// 入力確認処理
	private void checkInput() {
		if (messageWindow.isVisible()) {
			messageWindowCheckInput();
		} else {
			mainWindowCheckInput();
		}
	}
	
	// FPS計算
	// calculate the average frame rate
	private void calcFPS() {
		frameCount++;
		// Adds the nominal period, not measured time, so a report happens every 50 frames; the
		// rate itself uses real elapsed time, e.g. 50 frames in 1.25 s prints 40.000.
		calcInterval += PERIOD;
		
		if (calcInterval >= MAX_STATS_INTERVAL) {
			// calculate the real FPS
			long timeNow = System.nanoTime();
			long realElapsedTime = timeNow - prevCalcTime;
			actualFPS = ((double) frameCount / realElapsedTime) * 1E9;
			System.out.println(df.format(actualFPS));
			// prepare for the next sample
			frameCount = 0;
			calcInterval = 0L;
			prevCalcTime = timeNow;
		}
	}
	
	// ヒーロー移動処理
	private void heromove() {
		if (hero.isMoving()) {
			hero.move();
		}
	}

	// キー入力確認
	private void mainWindowCheckInput() {
		// Each direction re-checks isMoving, so once one sets movement the rest are skipped: left
		// wins over right, up and down when several are held.
		if (leftKey.isPressed() && hero.isMoving() == false) {
			hero.setDirection(LEFT);		// left
			hero.setMoving(true);
		}
		if (rightKey.isPressed() && hero.isMoving() == false) {
			hero.setDirection(RIGHT);		// right
			hero.setMoving(true);
		}
		if (upKey.isPressed() && hero.isMoving() == false) {
			hero.setDirection(UP);		// up
			hero.setMoving(true);
		}
		if (downKey.isPressed() && hero.isMoving() == false) {
			hero.setDirection(DOWN);		// down
			hero.setMoving(true);
		}
		if(spaceKey.isPressed() && messageWindow.isVisible() == false) {
			hero.pushWall();
		}
		if(zKey.isPressed()){
			// 向いているマスのキャラクターのメッセージを表示
			int d = hero.getDirection();
			// Target tile is one step in the facing direction: LEFT x−1, RIGHT x+1, UP y−1, DOWN
			// y+1; only an Enemy there opens its message.
			Character ch = map.getCharacter(new Point(hero.getX() + (d == LEFT ? -1 : d == RIGHT ? 1 : 0), hero.getY() + (d == DOWN ? 1 : d == UP ? -1 : 0)));
			if(ch instanceof Enemy){
				messageWindow.setMessage(((Enemy) ch).getMessage());
				messageWindow.show();
			}
		}
		if(rKey.isPressed()){
			// Returning here also skips the L check for this frame.
			if(hero.isMoving())return;
			if(!radarWindow.isVisible()){
				// Opening the radar cycles the mode 1, 2, 0; closing leaves it unchanged.
				radarmode++;radarmode%=3;
				radarWindow.show();
			}else{
				radarWindow.hide();
			}
		}
		if(lKey.isPressed()){
			if(hero.isMoving())return;
			drawstate = !drawstate;//変化バグ用
			drawline = !drawline;
		}
	}

	// キー入力確認(Message Window)
	private void messageWindowCheckInput() {
		if (spaceKey.isPressed()) {
			messageWindow.hide();
		}
	}
	
	// render the game elements graphics to the off screen image
	private void gameRender() {
		if (dbImage == null) { 
			dbImage = createImage(WIDTH, HEIGHT);
			// Skips the whole frame until the panel can make an image; the next frame tries again.
			if (dbImage == null) 
				return;
			dbg = dbImage.getGraphics();
		}
		
		dbg.setColor(Color.WHITE);
		dbg.fillRect(0, 0, WIDTH, HEIGHT);

		// Centres the hero and clamps the offset to [WIDTH−Map.width, 0]; e.g. px 1200 on a
		// 1280-wide map gives −880, raised to −640 so the right edge meets the panel edge. The max
		// is applied last, so it wins for maps narrower than the panel.
		int offsetX = 320 - hero.getPx();
		offsetX = Math.min(offsetX, 0);
		offsetX = Math.max(offsetX, WIDTH - Map.width);

		int offsetY = 240 - hero.getPy();
		offsetY = Math.min(offsetY, 0);
		offsetY = Math.max(offsetY, HEIGHT - Map.height);

		map.draw(dbg, offsetX, offsetY,drawstate,drawline);	// マップの描画

		// draw game elements : 変化バグ用に変更
		// draw info and messages

		if(SHOWDEBUG){	// for debug
			dbg.setColor(new Color(255,255,255));
			//****** DEBUG ******//
			dbg.drawString("FPS = " + df.format(actualFPS), 0, 10);
			dbg.drawString("現在人数 = " + Map.getPeopleList().size(), 0, 20);
			dbg.drawString("ゴール人数 = " + map.getGoalcnt(), 0, 30);
			// Clear is shown when the goal count equals the list size minus one, the hero being
			// one entry in the list.
			if((map.getGoalcnt()==Map.getPeopleList().size()-1)){
				dbg.drawString("STAGE CLEAR!!!!",0,40);
			}
			
			messageWindow.draw(dbg);
			radarWindow.draw(dbg, offsetX, offsetY,radarmode);
		}
	}
	
	// use active rendering to put the buffered image on screen
	private void paintScreen() {
		Graphics g;
		// Draws straight to the panel instead of waiting for paint(); g is null while the panel is
		// not displayable.
		g = getGraphics();
		if (g != null && dbImage != null) 
			g.drawImage(dbImage, 0, 0, null);
		// Flushes pending drawing so each frame appears without delay on systems that buffer
		// graphics.
		Toolkit.getDefaultToolkit().sync();
		if (g != null)
			g.dispose();
	}
	private static final String[] bgmNames = {"tamhe07.mid", "tamsu02.mid", "6.mid"};
	private static final String[] soundNames = {"treasure.wav", "door.wav", "poi.wav", "step.wav"};
	
	private void loadSound() {
		for (int i = 0; i < bgmNames.length; i++) {
			try {
				// A file that fails is reported and skipped; the remaining files are still loaded.
				MidiEngine.load("bgm/" + bgmNames[i]);
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
			} catch (InvalidMidiDataException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < soundNames.length; i++) {
			try {
				WaveEngine.load("sound/" + soundNames[i]);
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (LineUnavailableException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the Hero typed as Character; Map.getHero reaches the hero through this.
	 */
	public Character getHero(){
		return hero;
	}
}
