/**
 * 共通定数保持インターフェース
 *
 */
public interface Common {
	//向き
	int UP = 3;	//上
	/**
	 * Direction values double as sprite sheet rows, each 48 px high.
	 */
	int LEFT = 1;	//左
	int RIGHT = 2;	//右
	int DOWN = 0;	//下

	//チップ画像
	int CHIPCOLUMN = 16;	//画像一列内のチップ数
	int CHIPWIDTH = 32;	//チップのデフォルトの幅
	int CHIPHEIGHT = 32;	//チップのデフォルトの高さ
	int CS = 32;
	//キャラクター画像
	int CHAROFFSET = 16;	//キャラクターY座標のオフセット

	//ゲーム画面描画(Graphics画像)
	int GCS = 40;	//座標チップのサイズ

	//状態
	int NORMAL = 0;
	/**
	 * GOAL to DEADEND pick status icon column status − 1.
	 */
	int GOAL = 1;
	int SEARCH = 2;
	int DEADEND = 3;

	int WINDOWWIDTH = 640;
	int WINDOWHEIGHT = 640;
}
