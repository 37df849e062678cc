/*
 * Represents a grid character with a tile position (pos) and a pixel position (px, py) that moves
 * smoothly between tiles. Callers call setMoving(true) to start a step, then call move()
 * repeatedly while isMoving() is true. Each call shifts the pixel position by SPEED in the current
 * direction, and after GCS pixels (10 calls) it updates pos and the map's character layer. A
 * per-instance animation thread cycles a shared frame counter every 200 ms, and draw uses that
 * counter to cut a frame from a sprite sheet that all instances share.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * キャラクタークラス
 *
 */
public class Character implements Common {
	/**
	 * マーク表示処理用
	 */
	protected boolean DRAWMARK = false;
    protected boolean DRAWLINE = false;
    /**
     * Sprite sheet cell sizes: each character block is 96 pixels wide and 192 tall, arranged in
     * CHARCOLMN columns.
     */
    private static final int CHARHEIGHT = 48 * 4;	//キャラクターの高さ
	private static final int CHARWIDTH = 48 * 2;	//キャラクター1個の幅
	private static final int CHARCOLMN = 8;	//キャラクターデータ内のキャラ列数
	private static final int SPEED = 4;	//移動速度
	public static final double PROB_MOVE = 0.98;
	protected int px;	//ピクセル座標x
	protected int py;	//ピクセル座標y
	private boolean isMoving;	//移動中判定
	/**
	 * Pixels travelled in the current step; it is reset only by setMoving, so a step must start
	 * through setMoving or the next move completes at once.
	 */
	private int movingLength;	//移動中の距離管理
	protected int direction;	//向き
	/**
	 * Cycled 0..3 by the animation thread and read by draw without synchronisation.
	 */
	private int count;	//アニメーションカウンター
	private Thread threadAnime;	//アニメーションスレッド
	/**
	 * Static, so every character shares the image loaded by the first constructor.
	 */
	private static BufferedImage charImage;	//キャラクターイメージ
	private static BufferedImage statusImage;
	private int imangenum;
	protected Map map;
	private MainPanel panel;

	public int imagenum;
	
	/**
	 * Value that dispTime is reset to whenever a status icon should be shown.
	 */
	protected final static int STATE_DISP_TIME = 90;
	
	/**
	 * One of the Common states NORMAL, GOAL, SEARCH or DEADEND; any non-NORMAL value selects an
	 * icon in draw.
	 */
	protected int status;
	protected int dispTime;
	
	protected Node node;
	
	public Point pos;	//座標
	public Point goal;
	public int searchCnt=0;
	public int id;

	public int getId(){
		return id;
	}
	
	/**
	 * コンストラクタ
	 * @param x 初期座標x
	 * @param y 初期座標y
	 */
	Character(int x, int y, int initid,int ImageNum, Map map){
		// Only this constructor creates node; the longer constructors leave it null.
		this(x, y, initid,ImageNum, map, 0);

		node = new Node(x, y);
	}

	Character(int x, int y, int initid,int ImageNum, Map map, int direction){
		this(x, y, initid,ImageNum, map, direction, 0);
	}

	/**
	 * movetype is accepted here but not stored.
	 */
	Character(int x, int y, int initid,int ImageNum, Map map, int direction, int movetype){
		pos = new Point();
		//ゲームコントローラー設定
		this.map = map;

		//メインパネル設定
		setPanel(map.getPanel());

		id = initid;
		this.direction = direction;

		//初期座標をセット
		pos.x = x;
		// Pixel position is tile × GCS, so tile (3, 2) starts at pixel (120, 80).
		pos.y = y;
		//ピクセル座標をセット
		px = pos.x * GCS;
		py = pos.y * GCS;

		//アニメーションカウンタ初期化
		count = 0;
		
		//キャラクターイメージ読み込み
		if(charImage==null){
			// A null result from loadImage leaves this null, so the next constructor tries again.
			charImage = loadImage("img/charimage.gif");
	    }
		
		if(statusImage==null){
			statusImage = loadImage("img/status.gif");
	    }
		
		//イメージ番号セット
		setImangenum(ImageNum);
		
		//アニメーション用スレッド初期化
		threadAnime = new Thread(new AnimationThread());

		//アニメーション用スレッドスタート
		threadAnime.start();
	}

	/**
	 * 画像を読み込みBufferedImageを返す
	 * @param filename 画像ファイル名
	 * @return BufferedImage
	 */
	private BufferedImage loadImage(String filename){
		BufferedImage buf = null;

		try{
			buf = ImageIO.read(getClass().getResource(filename));
		}catch(IOException e){
			e.printStackTrace();
		}

		return buf;
	}

	/**
	 * キャラクター描画処理
	 * @param g Graphicsインスタンス
	 */
	public void draw(Graphics g, int offsetX, int offsetY){
        draw(g, offsetX, offsetY, DRAWMARK, DRAWLINE);
	}
	
	/**
	 * Frames play in the order 0,1,2,1 because counter value 3 is shown as frame 1. Example: image
	 * number 10 gives column 2 and row 1, so the block starts at (192, 192). Facing LEFT (1) then
	 * selects source y 192+48.
	 */
	public void draw(Graphics g, int offsetX, int offsetY, boolean drawstate, boolean drawline){		
		int cnt = count;
		
		//アニメーションカウンタ処理(カウント追加および数値制限)
		if(cnt==3){
			cnt = 1;
		}

		
		// Converts the image number into a block column and row on the sheet.
		int stX = imangenum % CHARCOLMN;
		int stY = imangenum / CHARCOLMN;
		
		stX = stX * CHARWIDTH;
		stY = stY * CHARHEIGHT;

	    //キャラクター表示
		g.drawImage(charImage, px + offsetX, py - CHAROFFSET + offsetY - (GCS / 8), px + GCS + offsetX, py + GCS + offsetY - (GCS / 8),
				stX + cnt * 32, stY + direction * 48, stX + cnt * 32 + 32, stY + direction * 48 + 32 + 16, null);
		
		if(drawstate){
			if(status!=NORMAL){
				// The icon's source column is (status-1)*32, so GOAL takes x 0, SEARCH x 32 and
				// DEADEND x 64. It is drawn one tile above the head, shifted half a tile right.
				g.drawImage(statusImage, px + GCS + offsetX - (GCS / 2), py - CHAROFFSET + offsetY - (GCS / 8) - GCS, px + GCS + offsetX + (GCS -(GCS/2)), py - CHAROFFSET + offsetY - (GCS / 8), (status-1) * CHIPWIDTH, 0, (status-1) * CHIPWIDTH + CHIPWIDTH, CHIPHEIGHT, null);
			}
		}

	}

	public void update(){
		
	}
	
	
	/**
	 * 移動処理(移動中の場合、移動処理を続行)
	 * @return 1マス移動完了フラグ（TRUE=1マス移動完了、FALSE=移動中）
	 */
	public boolean move(){
		// Returns true only on the call that finishes a whole tile. A direction outside 0..3
		// returns false and does not move.
		switch(direction){
		case DOWN:
		    if(moveDown() == true){
		        return true;
		    }
        break;
	    
		case LEFT:
		    if(moveLeft() == true){
		        return true;
		    }

		break;
	    
		case RIGHT:	    
		    if(moveRight() == true){
		        return true;
		    }
		    break;
	    
		case UP:
		    if(moveUp()== true){
		        return true;
		    }
		    break;
		}
		
		return false;
	}

	/**
	 * 左へ移動処理
	 * @return 1マス移動完了フラグ（TRUE=1マス移動完了、FALSE=移動中）
	 */
	private boolean moveLeft(){
		// The target column is clamped to the map before the collision check.
		int nextX = pos.x - 1;		//移動先X座標
        int nextY = pos.y;		//移動先Y座標
        //壁衝突判定
        if(nextX < 0){
            nextX = 0;
        }

        // If the target is blocked, nothing advances: isMoving is cleared and the pixel position
        // snaps back to the current tile.
        if (map.Ishit(nextX, nextY) == false) {
            px-=SPEED;					//マップピクセル座標を更新

			if(px<0){
				px = 0;
			}

			movingLength+=SPEED;

			//1マス進んだら
			if(movingLength>=GCS){
		        //座標変更
		        map.setCharMap(pos, NORMAL);
		        // The old cell is cleared to NORMAL and the new one marked 1 so the map's
		        // character layer follows the tile position. Example: from px 120 (tile 3), ten
		        // calls reach px 80 and pos.x becomes 2.
		        pos.x--;				//マス座標更新
		        map.setCharMap(pos, 1);

				if(pos.x<0){
					pos.x = 0;
				}

                // Snapping to the tile removes any rounding drift from the clamps.
                px = pos.x * GCS;
		        isMoving = false;			//移動中フラグをOFFにする
		        return true;
		    }
		} else {
		    isMoving = false;			//移動中フラグをOFFにする
            px = pos.x * GCS;
            py = pos.y * GCS;
	    }
		
		return false;
	}

	/**
	 * 右へ移動処理
	 * @return 1マス移動完了フラグ（TRUE=1マス移動完了、FALSE=移動中）
	 */
	private boolean moveRight(){
		int nextX = pos.x + 1;		//移動先X座標
        int nextY = pos.y;		//移動先Y座標
        //壁衝突判定
        if(nextX > Map.getCol() - 1){
            nextX = Map.getCol() - 1;
        }

        if (map.Ishit(nextX, nextY) == false) {

        px+=SPEED;					//マップピクセル座標を更新

		if(px>Map.getWidth() - GCS){
			px = Map.getWidth() - GCS;
		}

		movingLength+=SPEED;

		//1マス進んだら
		if(movingLength>=GCS){
            //座標変更
            map.setCharMap(pos, NORMAL);
            pos.x++;				//マス座標更新
            map.setCharMap(pos, 1);

			if(pos.x>Map.getCol() - 1){
				pos.x = Map.getCol() - 1;
			}

            px = pos.x * GCS;
            isMoving = false;			//移動中フラグをOFFにする
            return true;
	        }
        } else {
            isMoving = false;			//移動中フラグをOFFにする
            px = pos.x * GCS;
            py = pos.y * GCS;
	    }
		
		return false;
	}

	/**
	 * 上へ移動処理
	 * @return 1マス移動完了フラグ（TRUE=1マス移動完了、FALSE=移動中）
	 */
	private boolean moveUp(){
		int nextX = pos.x;		//移動先X座標
        // Same scheme vertically, with the top row as the limit.
        int nextY = pos.y - 1;		//移動先Y座標
        //壁衝突判定
        if(nextY < 0){
            nextY = 0;
        }

        if (map.Ishit(nextX, nextY) == false) {

        py-=SPEED;					//マップピクセル座標を更新

		if(py<0){
			py = 0;
		}

		movingLength+=SPEED;

		//1マス進んだら
		if(movingLength>=GCS){
            //座標変更
		    map.setCharMap(pos, NORMAL);
            pos.y--;				//マス座標更新
            map.setCharMap(pos, 1);

            py = pos.y * GCS;
            isMoving = false;			//移動中フラグをOFFにする
            return true;
		}
        } else {
            isMoving = false;			//移動中フラグをOFFにする
            px = pos.x * GCS;
            py = pos.y * GCS;
	    }
		
		return false;
	}

	/**
	 * 下へ移動処理
	 * @return 1マス移動完了フラグ（TRUE=1マス移動完了、FALSE=移動中）
	 */
	private boolean moveDown(){
		int nextX = pos.x;		//移動先X座標
        // Same scheme vertically, clamped to the last row and to the map's pixel height.
        int nextY = pos.y + 1;		//移動先Y座標
        //壁衝突判定
        if(nextY > Map.getRow() - 1){
            nextY = Map.getRow() - 1;
        }
        
        if (map.Ishit(nextX, nextY) == false) {

        py+=SPEED;					//マップピクセル座標を更新

		if(py>Map.getHeight() - GCS){
			py = Map.getHeight() - GCS;
		}

		movingLength+=SPEED;

		//1マス進んだら
		if(movingLength>=GCS){
            //座標変更
            map.setCharMap(pos, NORMAL);
            pos.y++;				//マス座標更新
            map.setCharMap(pos, 1);

            if(pos.y > Map.getRow() - 1){
                pos.y = Map.getRow() - 1;
            }

            py = pos.y * GCS;
            isMoving = false;			//移動中フラグをOFFにする
            return true;
	        }
        } else {
            isMoving = false;			//移動中フラグをOFFにする
            px = pos.x * GCS;
            py = pos.y * GCS;
	    }
		
		return false;
	}
	
	/**
	 * アニメーション用スレッドクラス
	 *
	 */
	private class AnimationThread extends Thread{
		/**
		 * スレッド実行メソッド
		 * アニメーションカウンタのカウントを行う
		 */
		public void run(){
			// Loops with no exit condition, so the thread runs as long as the program does.
			while(true){
				if(count==0){
					count = 1;
				}
				else if(count==1){
					count = 2;
				}
				else if(count==2){
					count = 3;
				}
				else if(count==3){
					count = 0;
				}

				try{
					//200ミリ秒アニメーションを停止
					Thread.sleep(200);
				}
				catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}

	public int getX(){
		return pos.x;
	}

	public int getY(){
		return pos.y;
	}

	public int getPx(){
		return px;
	}

	public int getPy(){
		return py;
	}

	public boolean isMoving(){
		return isMoving;
	}

	public void setDirection(int dir){
		direction = dir;
	}

	public int getDirection(){
		return direction;
	}

	/**
	 * Also resets movingLength, so every call begins a fresh tile step.
	 */
	public void setMoving(boolean mov){
		isMoving = mov;

		movingLength = 0;
	}

	public void setPanel(MainPanel panel) {
		this.panel = panel;
	}

	public MainPanel getPanel() {
		return panel;
	}

	public void setImangenum(int imangenum) {
		this.imangenum = imangenum;
	}

	public int getImangenum() {
		return imangenum;
	}
	
	
}
