/**
 * プレイヤークラス
 *
 */
public class Hero extends Character{
	//コンストラクタ
	public Hero(int x, int y,int initid, int ImageNum, Map map){
		super(x, y,initid, ImageNum, map);
	}

	public Hero(int x, int y,int initid, int ImageNum, Map map, int direction){
		super(x, y,initid, ImageNum, map, direction);
	}

	public Hero(int x, int y,int initid, int ImageNum, Map map, int direction, int movetype){
		super(x, y,initid, ImageNum, map, direction, movetype);
	}
	
	/**
	 * Pushes the wall in the facing direction only when the map allows it, then plays sound 2.
	 */
	public void pushWall(){
		if(map.IsPush(pos, direction)){  	
			map.PushWall(pos, direction);
			
			WaveEngine.play(2);
		}
	}

}
