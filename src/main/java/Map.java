/*
 * Holds one tile map read from a resource: a layer for drawing floor tiles, a layer of pushable
 * walls, and a per-cell character count, plus the static list of every character on the map. The
 * constructor resets that list, reads the map bytes, then creates characters from the event file;
 * the tile image is loaded once and kept. Collision, wall-pushing and character lookup work on
 * tile coordinates, while draw turns them into pixels using the camera offset from the panel.
 * Dimensions, the image and the character list are static, so a new Map replaces what earlier
 * instances see.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public class Map implements Common {

	// マップチップ 横・縦・横幅・縦幅・BGMナンバー
	private static int row,col;
	/**
	 * Map size in pixels, set in load as tile counts times GCS.
	 */
	public static int width,height;
	private int bgmNo; 

	private MainPanel panel;					// MainPanel

	private static BufferedImage chipImage;		// マップチップ画像
	/**
	 * After load holds 0 for open cells and 1 for pushable walls; PushWall moves the 1 values.
	 */
	private int[][] map;						// マップ情報
	/**
	 * Floor tile numbers used for drawing; cells holding a wall keep tile 0 here.
	 */
	private int[][] mapimage;					// 表示用マップ
	/**
	 * Per-cell count of characters, changed only through setCharMap.
	 */
	private int[][] charmap;	// キャラマップ

	/**
	 * Static, so the panel reads it through Map.getPeopleList() without a Map reference.
	 */
	private static List<Character> peopleList;		// キャラクター配列

	public MainPanel getPanel() {
		return panel;
	}

	public int[][] getMap() {
		return map;
	}
	public int[][] getMap(int mapmode){		// 経路探索用
		// Mode 1 gives the drawing layer, 2 the character counts, anything else the wall layer.
		switch(mapmode){
		case 1:return mapimage;
		case 2:return charmap;
		}
		return getMap();
	}

	private int goalcnt=0;
	public void addGoalcnt(){
		goalcnt++;
	}

	public static List<Character> getPeopleList() {
		return peopleList;
	}

	public static void setPeopleList(List<Character> peopleList) {
		Map.peopleList = peopleList;
	}

	public Map(MainPanel panel, String fileName,String EventFile){ this(panel,fileName,EventFile, 0); }

	public int getBgmNo(){
		return bgmNo;
	}

	public int getGoalcnt() {
		return goalcnt;
	}

	public Map(MainPanel panel, String fileName,String EventFile, int bgmNo) {

		this.panel = panel;
		this.bgmNo = bgmNo;

		peopleList = new ArrayList<Character>();			// キャラクター配列生成

		load(fileName);				// マップデータ読み込み			
		loadEvent(EventFile);		// イベントデータ読み込み

		if (chipImage == null) {
			loadImage();			// マップチップ画像読み込み
		}
	}

	public void draw(Graphics g, int offsetX, int offsetY,boolean drawstate,boolean drawline) {
		// Resolves to the int overload below, whose integer division rounds toward zero; -offsetX
		// is never negative after the panel's clamp, so the result is the same as floor. E.g.
		// offsetX = −(3·GCS+5) gives first column 3.
		int firstTileX = pixelsToTiles(-offsetX);
		// One extra tile covers a column only partly shown at the right edge, capped at the map
		// width.
		int lastTileX = firstTileX + pixelsToTiles(MainPanel.WIDTH) + 1;
		lastTileX = Math.min(lastTileX, col);

		int firstTileY = pixelsToTiles(-offsetY);
		int lastTileY = firstTileY + pixelsToTiles(MainPanel.HEIGHT) + 1;
		lastTileY = Math.min(lastTileY, row);
		// draw the visible part of the map
		for (int i = firstTileY; i < lastTileY; i++) {			// マップ描画
			for (int j = firstTileX; j < lastTileX; j++) {
				// Tile number n sits in the chip image at column n % CHIPCOLUMN and row n /
				// CHIPCOLUMN.
				int stX = mapimage[i][j] % CHIPCOLUMN;
				int stY = mapimage[i][j] / CHIPCOLUMN;
				stX *= CHIPWIDTH;
				stY *= CHIPHEIGHT;
				g.drawImage(chipImage, tilesToPixels(j) + offsetX, tilesToPixels(i) + offsetY,
						tilesToPixels(j) + offsetX + GCS, tilesToPixels(i) + offsetY + GCS,
						stX, stY, stX + CHIPWIDTH, stY + CHIPHEIGHT, panel);
				// Walls are drawn over the floor tile of the same cell.
				if(!IsFloor(map[i][j])){	// オブジェクト描画
					stX = map[i][j] % CHIPCOLUMN;
					stY = map[i][j] / CHIPCOLUMN;
					stX *= CHIPWIDTH;
					stY *= CHIPHEIGHT;
					g.drawImage(chipImage, tilesToPixels(j) + offsetX, tilesToPixels(i) + offsetY,
							tilesToPixels(j) + offsetX + GCS, tilesToPixels(i) + offsetY + GCS,
							stX, stY, stX + CHIPWIDTH, stY + CHIPHEIGHT, panel);
				}
			}
		}
		// キャラクター描写
		Collections.sort(peopleList, new Comparator<Character>() {					// キャラクター配列ソート
			// Sorting by tile row draws lower characters last so they overlap those above;
			// Collections.sort is stable, so equal rows keep list order.
			public int compare(Character a, Character b) {
				if (a.getY() > b.getY()) return 1;
				if (a.getY() < b.getY()) return -1;
				return 0;									// Yの値によってソートすることで、奥から呼び出し
			}
		});

		for (int i = 0; i < peopleList.size(); i++) {
			Character ch = peopleList.get(i);
			ch.draw(g, offsetX, offsetY,drawstate,drawline);
		}
	}
	public void update(){
		// The size is taken once before the loop.
		int charcnt = peopleList.size()-1;
		for(int i = 0; i<= charcnt; i++) {
			// 配列順にキャラクター番号を取得
			Character ch = peopleList.get(i);
			// 状態が0の場合インタラプト
			if(ch.getImangenum() != 0) {
				// 歩行動作を操作
				ch.update();
			}
		}

	}


	public boolean Ishit(Character ch,int direction){
		int x,y;
		// Looks at the neighbouring tile in the given direction and tests only walls, not
		// characters.
		x = ch.pos.x;
		y = ch.pos.y;
		switch(direction){
		case DOWN:y++;break;
		case LEFT:x--;break;
		case RIGHT:x++;break;
		case UP:y--;break;
		}
		return Ishit(x,y);
	}
	/**
	 * 座標が壁に衝突しているか判定
	 * @param x 座標
	 * @param y 座標
	 * @param charhit キャラクターの衝突判定のオンオフ
	 * @return 衝突の状態
	 */
	public boolean Ishit(int x, int y,boolean charhit){
		if(charhit){
			// Scans the whole people list, so a blocked cell is any cell holding some character.
			Character ch = getCharacter(x,y);
			if(ch!=null)return true;
		}
		return Ishit(x,y);
		
	}
	/**
	 * 座標が壁に衝突しているか判定
	 * @param x:x,y x座標,y座標
	 * @return 衝突の状態
	 */
	public boolean Ishit(int x,int y){
		// Coordinates outside the map throw ArrayIndexOutOfBoundsException; IsPush catches it and
		// returns false.
		if(map[y][x]==1 || map[y][x]==2){
			return true;
		}
		return false;
	}
	public static int pixelsToTiles(double pixels)		// ピクセル座標からマップチップ座標へ変換
	{
		// Floors the real quotient, so negative pixels map to negative tiles: −1 gives −1.
		return (int) Math.floor(pixels/GCS);
	}
	// convert the row and column of a tile to its pixel position
	public static int tilesToPixels(int tiles)			// マップチップ座標からピクセル座標へ変換
	{
		return tiles*GCS;
	}

	public void addCharacter(Character chara){
		peopleList.add(chara);
		// Marks the character's starting cell in the character layer.
		setCharMap(chara.pos, 1);
	}

	// ***************************** //
	// *** Maps for Drawing ********//
	// ***************************** //

	private void loadImage() {
		try {
			// Class-relative lookup; for a class without a package this resolves from the
			// classpath root like load's lookup.
			chipImage = ImageIO.read(getClass().getResource("img/mapchip.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void load(String mapname) {
		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream(mapname);	// リソースフォルダからストリームを取得
			
			// 読み込み
			row = in.read();			// 縦横のタイル数を読み込み
			col = in.read();
			width = col*GCS;
			height = row*GCS;

			map = new int[row][col];	// タイルのサイズよりマップを生成
			mapimage = new int[row][col];
			charmap = new int[row][col];
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					map[i][j] = in.read();		// マップ作成
					// Value 1 stays in the wall layer with floor tile 0 below it; every other
					// value becomes a floor tile and leaves 0 in the wall layer.
					if(IsFloor(map[i][j])){
						mapimage[i][j] = map[i][j];
						map[i][j]=0;
					}else{
						mapimage[i][j] = 0;
						continue;
					}
				}
			}
			
			in.close();					// 読み終了
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// キャラクター生成
	private void makeCharacter(StringTokenizer st){
		// Expects seven numbers and a message after the event type; a missing or non-numeric field
		// throws, ending event loading in loadEvent.
		int x = Integer.parseInt(st.nextToken());	// x
		int y = Integer.parseInt(st.nextToken());	// y
		int charaNo = Integer.parseInt(st.nextToken());		// キャラクタ画像ナンバー
		int dir = Integer.parseInt(st.nextToken());			// 向き
		int moveType = Integer.parseInt(st.nextToken());	// 動き方
		int gx = Integer.parseInt(st.nextToken());			// x Goal
		int gy = Integer.parseInt(st.nextToken());			// y Goal
		// Fields are comma-separated, so the message is a single token and contains no comma.
		String message = st.nextToken();					// メッセージ	
		// Third argument is the list size plus one, so characters get 1, 2, 3… in load order.
		Enemy c = new Enemy(x,y,peopleList.size()+1, charaNo,this,dir,moveType,gx,gy);
		c.setMessage(message);
		addCharacter(c);								// マップに敵を追加
	}
	// ランダムキャラクター生成
	private void makeCharacter(){
		RouteSearch rs = new RouteSearch(this);
		Point pos = rs.getRandomPos();
		int itype = peopleList.size()+1;
		// Image number cycles 1–4 and move type 1–6 with the list size; direction is 0 and the
		// goal is (1,1).
		Enemy c = new Enemy(pos.x,pos.y,itype,peopleList.size()%4+1,this,0,peopleList.size()%6+1,1,1);		// キャラクターを生成
		addCharacter(c);
	}
	private void loadEvent(String filename){
		try(BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename)))){
			String line;
			while((line = br.readLine()) != null){					// 一行ごとイベントデータ読み込み
				// Blank lines and lines starting with # are skipped; only CHARA events create
				// anything.
				if(line.equals("") || line.startsWith("#")) continue;
				StringTokenizer st = new StringTokenizer(line, ",");
				String eventType = st.nextToken();
				if(eventType.equals("CHARA")){
					makeCharacter(st);								// キャラクター生成
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	// **********************//
	// ****** Getter ********//
	// **********************//

	public static int getRow(){
		return row;
	}
	public static int getCol(){
		return col;
	}
	public static int getWidth(){
		return width;
	}
	public static int getHeight(){
		return height;
	}
	public int getCost(Point pos){
		// そのあとこのマス目に対応したコストを返す
		int i = map[pos.y][pos.x];
		// Reads the cell but gives every cell a cost of 1.
		return 1;
	}
	public boolean IsPush(Point pos,int direction){
		try{
			switch(direction){
			case DOWN:
				// Pushable when the adjacent cell is a wall and the cell two steps away is neither
				// wall nor occupied; e.g. at (3,4) facing RIGHT, map[4][4]==1 and (5,4) free gives
				// true.
				if(map[pos.y+1][pos.x]==1){
					if(!Ishit(pos.x,pos.y+2,true))
						return true;
					else return false;
				}else return false;
			case LEFT:
				if(map[pos.y][pos.x-1]==1){
					if(!Ishit(pos.x-2,pos.y,true))
						return true;
					else return false;
				}else return false;
			case RIGHT:
				if(map[pos.y][pos.x+1]==1){
					if(!Ishit(pos.x+2,pos.y,true))
						return true;
					else return false;
				}else return false;
			case UP:
				if(map[pos.y-1][pos.x]==1){
					if(!Ishit(pos.x,pos.y-2,true))
						return true;
					else return false;
				}else return false;
			}
		}catch(ArrayIndexOutOfBoundsException e){
			return false;
		}
		return false;
	}
	public void PushWall(Point pos,int direction){
		try{
			// Re-checks with IsPush, so a push that is not allowed changes nothing.
			if(!IsPush(pos,direction))return;
			switch(direction){
			case DOWN:
				// Moves the wall one cell further: the adjacent cell clears and the one beyond
				// becomes 1.
				map[pos.y+1][pos.x] = 0;
				map[pos.y+2][pos.x] = 1;
				break;
			case LEFT:
				map[pos.y][pos.x-1] = 0;
				map[pos.y][pos.x-2] = 1;
				break;
			case RIGHT:
				map[pos.y][pos.x+1] = 0;
				map[pos.y][pos.x+2] = 1;
				break;
			case UP:
				map[pos.y-1][pos.x] = 0;
				map[pos.y-2][pos.x] = 1;
				break;
			}
		}catch(ArrayIndexOutOfBoundsException e){

		}
	}

	public Character getCharacter(Point pos){
		return getCharacter(pos.x,pos.y);
	}
	private Character getCharacter(int x,int y){
		Character ch;
		for(int i=0; i<peopleList.size(); i++){
			ch = peopleList.get(i);
			// Returns the first match in list order, which draw re-sorts by row every frame.
			if(ch.pos.x == x && ch.pos.y == y){
				return ch;
			}
		}
		return null;
	}
	public int pixelsToTiles(int pixels)		// ピクセル座標からマップチップ座標へ変換
	{
		return (int) Math.floor(pixels/GCS);
	}
	private boolean IsFloor(int mapchip){
		switch(mapchip){
		case 1:return false;
		}
		return true;
	}
	/**
	 * キャラマップに登録する
	 * @param pos 座標
	 * @param inout 追加/削除
	 */
	public void setCharMap(Point pos, int inout){
		setCharMap(pos.x, pos.y, inout);
	}
	/**
	 * キャラマップに登録する
	 * @param x
	 * @param y
	 * @param inout 追加/削除
	 */
	public void setCharMap(int x, int y, int inout){
		// 0 removes one occupant from the cell and any other value adds one, so counts stack when
		// characters share a cell.
		if(inout == 0){
			charmap[y][x]--;
		}else{
			charmap[y][x]++;
		}
	}
	public Character getHero(){
		return panel.getHero();
	}
}
