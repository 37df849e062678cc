/*
 * Moves an enemy along a linked list of Nodes that RouteSearch builds toward a goal tile. update
 * is called once per tick: while a step is in progress it continues move(). Otherwise, every third
 * idle call, it compares the tile position with the route's next node and then stops at the goal,
 * re-searches or steps toward that node. Reaching the goal raises stategoal, which freezes update
 * and hides the enemy in draw. status and dispTime show a state icon for a limited number of
 * updates.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.text.DecimalFormat;

/**
 * 敵クラス
 *
 */
public class Enemy extends Character{

	private String message;

	//移動タイプ（０→動かない）
	protected int moveType;

	protected RouteSearch rs;

	protected int retryMax;
	
	//次の移動を始めるまでのupdate回数の閾値
	public static double PROB_MOVE = 2f;
	
	//updateメソッド内カウンタ
	private int updatecnt = 0;

	private int stategoal = 0;
	
	public int getStategoal(){
		return stategoal;
	}
	
	private DecimalFormat df = new DecimalFormat("0");
	 
	//コンストラクタ
	public Enemy(int x, int y,int initid, int ImageNum, Map map){
		super(x, y,initid, ImageNum, map);
		// moveType is still its default 0 here, so RouteSearch receives 0.
		rs = new RouteSearch(map, moveType, this);
	}

	public Enemy(int x, int y,int initid, int ImageNum, Map map, int direction){
		super(x, y,initid, ImageNum, map, direction);
		rs = new RouteSearch(map, moveType, this);
	}

	public Enemy(int x, int y,int initid, int ImageNum, Map map, int direction, int movetype,int gx,int gy){
		super(x, y,initid, ImageNum, map, direction, movetype);

		setMoveType(movetype);

		// The superclass constructor used here leaves node null, so it is created before
		// setGoal(Point) attaches the goal to it.
		node = new Node(x, y);

		rs = new RouteSearch(map, moveType, this);

		if(getMoveType() != 0){
			setGoal(new Point(gx,gy));
                        rs.searchRoute(node);
		}
	}
	
	public Enemy(int x, int y,int initid, int ImageNum, Map map, int direction, int movetype){
		super(x, y,initid, ImageNum, map, direction, movetype);

		setMoveType(movetype);

		rs = new RouteSearch(map, moveType, this);
		
		if(getMoveType() != 0){
			setGoal();
                        rs.searchRoute(node);
		}	
	}

	//移動パターンセット
	public void setMoveType(int moveType){
		this.moveType = moveType;
	}

	//移動パターン取得
	public int getMoveType(){
		return moveType;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	//キャラクター状態更新処理
	public void update(){
		updatecnt++;
		
		// Only enemies with a non-zero move type that have not reached the goal act.
		if(getMoveType()!=NORMAL && stategoal == 0){
			if(isMoving()){
				move();
			}
			else if(updatecnt > PROB_MOVE)
			{
				updatecnt=0;
				node.x = pos.x;
				node.y = pos.y;
				
				//ゴールか否かの判定のためのバッファ変数。
				Node nodeBuf = node.getNext();
				
				// The enemy stands on the next route node, so the route must advance or end.
				if((node.x == nodeBuf.x) && (node.y == nodeBuf.y)){

					//ゴール判定
					Node nodeNext = nodeBuf.getNext();

					//次のノードがなければゴール到達
					if(nodeNext == null){
						searchCnt = 0;
						status = GOAL;
						dispTime = STATE_DISP_TIME;
						map.addGoalcnt();
						stategoal++;
					//現在地の次のノードから一直線にgoalに行けない場合は再探索
					} 
					else if(!rs.isStraight(nodeBuf)){
						//Goalを挿入
						node.setNext(new Node(goal));
						rs.countGoal();
						searchCnt++;

						//経路探索
						rs.searchRoute(node);

						searchCnt++;
						retryMax++;
						rs.setRetryMax(retryMax);
						status = SEARCH;
						dispTime = STATE_DISP_TIME;
					} 
					else{
						//次のノードへ進む
						node=node.getNext();
					}
				}
				else{

					// Chooses a direction by comparing the next node's column and row with the
					// current tile.
					if(node.x==node.getNext().x){

						if(node.y>node.getNext().y){
							direction=UP;
						}
						else{
							direction=DOWN;
						}
					}
					else if(node.x>node.getNext().x){
						direction=LEFT;
					}
					else{
						direction=RIGHT;
					}

					// A blocked direction triggers a re-search, but the step still starts; the
					// move helpers then stop at once on the blocked tile.
					if(map.Ishit(this, direction)){
				        status = DEADEND;
				        dispTime = STATE_DISP_TIME;
				        rs.searchRoute(node);
				    }

					//次マスへ移動
					setMoving(true);
				}
			}
		}

		// dispTime keeps counting down below zero, and status returns to NORMAL once it is at or
		// below zero.
		dispTime--;

	    if(dispTime<=0){
	        status = NORMAL;
	    }
	}
	
	public void setGoal(){
		//ゴールをランダムな座標で登録
		goal = new Point(rs.getRandomPos());

		node = new Node(pos);
		node.setNext(new Node(goal));

		//ゴールをセット
		rs.goal = node.getNext();
		//リトライカウンタを0初期化
		retryMax = 0;
	}

	/**
	 * Requires node to be non-null because the goal is attached to it.
	 */
	public void setGoal(Point pos){
		//ゴールを指定座標で登録
		goal = pos;

		//自身の位置のnextにゴールをセット
		node.setNext(new Node(goal));

		//ゴールをセット
		rs.goal = node.getNext();
		//リトライカウンタを0初期化
		retryMax = 0;
	}

	/**
	 * キャラクター描画処理
	 * @param g Graphicsインスタンス
	 */
	public void draw(Graphics g, int offsetX, int offsetY, boolean drawstate, boolean drawline){
	    // Enemies that have reached the goal are not drawn.
	    if(getStategoal()>0){
	        return;
	    }
	    
		super.draw(g, offsetX, offsetY, drawstate, drawline);
		
		// Debug overlay: the move-type number, a white line to the goal, dark gray route segments
		// and magenta node markers.
		if(drawline){

		    g.setColor(Color.WHITE);
		    g.drawString(df.format(rs.getMoveType() ), px + offsetX, py + offsetY);
		    
			if(goal!=null){
			    int gx = goal.x;
			    int gy = goal.y;

			    g.setColor(Color.WHITE);
			    g.drawLine(px + offsetX + GCS / 2, py + offsetY + GCS / 2, gx * GCS + offsetX + GCS / 2, gy * GCS + offsetY + GCS / 2);
			    g.setColor(Color.WHITE);
			    g.fillOval(px + offsetX + GCS / 2 - 2, py + offsetY + GCS / 2 - 2, 4, 4);
			    g.fillOval(gx * GCS + offsetX + GCS / 2 - 2, gy * GCS + offsetY + GCS / 2 - 2, 4, 4);

	            Node nodebuf;
	            
		        for(nodebuf = node;nodebuf!=null;nodebuf = nodebuf.getNext()){
	                Node nextNode = nodebuf.getNext();

	                if(nextNode!=null){
	                    g.setColor(Color.DARK_GRAY);
	                    g.drawLine(nodebuf.x * GCS + offsetX + GCS / 2, nodebuf.y * GCS + offsetY + GCS / 2, nextNode.x * GCS + offsetX + GCS / 2, nextNode.y * GCS + offsetY + GCS / 2);
	                }

	                g.setColor(Color.CYAN);
	                g.drawLine(px + offsetX + GCS / 2, py + offsetY + GCS / 2, gx * GCS + offsetX + GCS / 2, gy * GCS + offsetY + GCS / 2);
	                g.setColor(Color.MAGENTA);
	                g.fillRect(nodebuf.x * GCS + offsetX + GCS / 2 - 2, nodebuf.y * GCS + offsetY + GCS / 2 - 2, 4, 4);
	            }
			}
		}
	}
}
