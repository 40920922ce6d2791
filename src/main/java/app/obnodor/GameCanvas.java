/*
 * Runs a scrolling-lane arcade game on a full-screen canvas. run calls tick and then paints
 * synchronously about every 40 ms, until stopThread clears gameThread. The player moves between
 * lanes 0 to 6, and on each move the per-lane speed and direction rows are reloaded from tables
 * indexed by the player's lane, so the player's own lane stands still while the others scroll.
 * Landing on a middle lane is checked against the items there. Items taken on lane 0 from lane 7
 * and carried down to lane 6 count toward the level's goals, and meeting the target advances the
 * level or ends the game. Lane state (laneScroll, laneOrder, laneSpeed, laneDir) and the clock
 * fields (levelTime, startTimer, currentTimer) are shared by tick, the animations and paint, and
 * restoreState must run before the first key press for a resumed game to keep its counters.
 */
package app.obnodor;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {


	private GameMidlet host;
	private PlayerSprite player;
	/**
	 * run compares itself to this field on every frame, so assigning null or a new thread ends the
	 * old loop after its current frame.
	 */
	private volatile Thread gameThread = null;
	/**
	 * Target frame length in milliseconds; run waits out whatever part of it tick and paint did
	 * not use.
	 */
	private static final int frameDelay = 40;
	private static final Random random = new Random();
	
	private ImageRegistry resources = null;
	
	
	private Image imgType1;
	private Image imgType2;
	private Image imgType3;
	private Image imgType4;
	private Image imgType7;
	private Image imgType8;
	private Image imgHeader;
	private Image imgLife;
	private Image imgType5;
	private Image imgBlinkA;
	private Image imgType10;
	private Image imgType9;
	private Image imgType11;
	private Image imgType12;
	private Image imgType13;
	private Image imgOverlay;
	private Image imgAlert;
	private Image imgTarget;
	private Image imgHit;
	private Image imgBlinkB;

	/**
	 * Finishing the deliveries on this level ends the game instead of advancing.
	 */
	private int lastLevel = 5;
	/**
	 * Per-level time limits in milliseconds, indexed by level - 1; for example, 150000 gives level
	 * 1 two and a half minutes.
	 */
	private long levelTimes [] = { 150000,
			150000,
			200000,
			180000,
			160000 };
	/**
	 * Indexed by level - 1.
	 */
	private int eagleLevels [] = { 0,
			1,
			1,
			1,
			1 };
	/**
	 * Deliveries that finish each level; each value equals the sum of the matching levelGoals row,
	 * for example 1 + 1 + 2 = 4 for level 3.
	 */
	private int levelTargets [] = { 3,
			3,
			4,
			4,
			4 };
	/**
	 * Most bonus balls that can appear per level; it also sets the spawn interval in tick.
	 */
	private int levelSpawnLimits [] = { 2,
			2,
			2,
			2,
			3 };
	/**
	 * Rows are levels and columns are the five carried item types; a value is how many of that
	 * type must be delivered before further deliveries of it score coins instead.
	 */
	private int [][] levelGoals =  { { 3, 0, 0, 0, 0 },
			{ 1, 2, 0, 0, 0 },
			{ 1, 1, 2, 0, 0 },
			{ 0, 0, 2, 2, 0 },
			{ 0, 0, 1, 1, 2 } };

	private long totalScore = 0;
	private long levelTime = 0;
	private int levelScore = 0;
	private int spawnCount;
	/**
	 * 0 makes the bonus ball give a life (or 25 points at 5 lives), 1 makes it take 10 seconds off
	 * the elapsed time.
	 */
	private int warningKind;
	/**
	 * 0 starts the ball above the top edge moving +2 per paint; 1 starts it past the far edge
	 * moving -2.
	 */
	private int warningSide = 0;
	private int warningStep = 2;
	/**
	 * Deliveries counted toward levelGoals for each type on the current level; saved and restored
	 * as the dotted tail of the state string.
	 */
	private int [] typeCollected = {0,0,0,0,0} ;
	private int collectedCount = 0;
	private int level = 1;
	private long currentTimer;
	private long startTimer = 0;
	private String minuteText;
	private String secondText = null;
	private int currentType = 0;
	/**
	 * Offset above playerY at which the carried item is drawn; crouching lowers it from 23 to 15.
	 */
	private int carryHeight = 23;
	private int lives = 5;
	/**
	 * Lanes 0 to 6 are the player's lanes, lane 7 holds the collectable items and lane 8 the
	 * targets that fire BlackBalls.
	 */
	private int laneCount = 9;
	public int frameCounter = 0;


	public final Font fontSmall = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public final Font fontBold = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private int spriteWidth;
	private int stateTicks;
	private int eagleY;
	private int eagleX;
	private int overlayKind;
	private int bonusPopTicks;
	private int hitFlashTicks = 0;
	private int eagleSpeed = 2;

	private ItemList sprites = null;
	
	private BlackBall sprite = null;

	/**
	 * Row = player's lane, column = scrolled lane. Column r of row r is always 0, so the player's
	 * own lane does not move, and speeds grow with distance from it; for example, on lane 3 the
	 * row is {6,4,2,0,2,4,6,6,6}.
	 */
	private int [][] laneSpeeds =  { 
			{ 0 , 2, 4, 6, 4, 2, 0, 0, 0},
			{2, 0 ,2 ,4 ,2 ,0, 2, 2, 2},
			{4, 2, 0 ,2, 0, 2, 4, 4, 4},
			{6, 4, 2, 0 ,2, 4, 6, 6, 6},
			{4, 2 ,0, 2, 0 ,2, 4, 4 ,4},
			{ 2, 0,2, 4, 2, 0, 2, 2, 2},
			{0, 2, 4, 6, 4, 2, 0 ,0, 0}
	 };
	/**
	 * Same indexing as laneSpeeds; +1 computes item x from the left (items drift left as
	 * laneScroll falls), -1 computes it from screenWidth (items drift right).
	 */
	private int [][] laneDirections = { 	{ -1, 1, 1, 1, 1 ,1 ,-1 ,-1 ,-1},
			{-1 ,1 ,1, 1 ,1, 1 ,-1 ,-1 ,-1},
			{-1, -1, 1, 1, 1 ,-1 ,-1, -1, -1},
			{-1, -1, -1, 1, -1, -1, -1, -1, -1},
			{-1 ,-1, 1, 1, 1, -1 ,-1, -1, -1},
			{-1, 1 ,1, 1, 1 ,1 ,-1, -1, -1},
			{-1 ,1 ,1 ,1 , 1 ,1, -1, -1, -1}
	};
	/**
	 * Decreases by laneSpeed each tick and gains back the leading item's width whenever its
	 * magnitude reaches that width.
	 */
	private int [] laneScroll = {0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Drawing y for each lane's items; entries 7 and 8 are the item row and the target row near
	 * the top.
	 */
	private int [] laneY = {0, 43, 60, 77, 94, 111, 128, 33, 5 };
	/**
	 * Indexed by item type - 1. Together with typeHitRange, this gives the x window in which the
	 * player stands on an item: from itemX - dy + range[0] to itemX - dy + range[1]; for type 1
	 * that is itemX - 34 to itemX - 7.
	 */
	private int [] typeHitDy = { 39, 38, 61, 61, 76, 30 };
	/**
	 * Indexed by collectable type - 9; pickup succeeds when playerX is within this many pixels to
	 * the left of the item's right edge.
	 */
	private int [] typeSpan = { 18, 21, 14, 20,22 };
	/**
	 * Indexed by lane-7 slot number, not screen position; a 1 hides that slot's item in drawLanes
	 * after it is picked up.
	 */
	private int [] collectedFlags = {0,0,0,0,0};
	/**
	 * Points per delivery of each type once its goal is already met.
	 */
	private int [] coinValue = { 10, 15, 15, 20, 25 };
	private String [] itemNames = { "Kilic" ,"Topuz", "Kalkan", "Orak", "Balta" };
	private int [][] typeHitRange = {
			{5, 32}, {0, 29}, {0, 57}, {36, 61},
			{12, 43}, {12, 43}
	};
	/**
	 * Per lane, the order of the five slots of levelSprites; element 0 is the leading item, and
	 * the rotation in tick moves it to the back when it has scrolled a full width.
	 */
	private int [][] laneOrder = { { 0, 1, 2, 3, 4 },
			{ 0, 1, 2, 3, 4 },
			{ 0, 1, 2, 3, 4 },
			{ 0, 1 ,2 ,3 ,4 },
			{ 0, 1, 2, 3 ,4 },
			{ 0, 1, 2, 3 ,4 },
			{ 0, 1, 2, 3 ,4 },
			{ 0, 1 ,2 ,3 ,4 },
			{ 0, 1, 2, 3 ,4 },
	};
	private int [] laneSpeed = new int[9];
	private int [] laneDir = new int[9];
	/**
	 * Player y for lanes 0 to 6, taken from the layout of the current level.
	 */
	private int [] playerLaneY;
	/**
	 * [lane][slot] = {type, width}. The width is the spacing to the next item and is summed to
	 * place each slot.
	 */
	private int [] [] [] levelSprites;
	private int [] layout1 = {33, 46, 60, 77, 94, 109, 124};
	private int [] layout2 = {33, 43, 63, 77, 92, 111, 124};
	private int [] layout3 = {33, 46, 60, 80, 94, 111, 124};
	private int [] layout4 = {33, 46, 60, 80, 94, 109, 124};
	private int [] layout5 = {33, 43, 60, 80, 92, 114, 124};
	private int [][] [] spritesLevel1 = {
			{ {7,128}, {7,128}, {7,128}, {7,128}, {7,128} },
			{ {1,50}, {1,60}, {1,70}, {1,60}, {1,80} },
			{ {3,90},  {3,110}, {3,90},  {3,80}, {3,120} },
			{ {2,49},  {2,79},  {2,49},  {2,59}, {2,69} },
			{ {3,81}, {3,101}, {3,81}, {3,91}, {3,91} },
			{ {4,101}, {4,71}, {4,91}, {4,101}, {4,91} },
			{ {8,128}, {8,128}, {8,128}, {8,128}, {8,128} },
			{ {9,70}, {9,70}, {10,70}, {9,70}, {9,70} },
			{ {14,910}, {14,630}, {14,980}, {14,980}, {14,910} }
	};

	private int [][] [] spritesLevel2 = {
			{ {7,128}, {7,128}, {7,128}, {7,128}, {7,128} },
			{ {2,49},  {2,79},  {2,59},  {2,49}, {2,59} },
			{ {1,59}, {1,79}, {1,59}, {1,49}, {1,79} },
			{ {3,114},  {3,124}, {3,94},  {3,84}, {3,124} },

			{ {4,104}, {4,114}, {4,94}, {4,94}, {4,114} },
			{ {2,49},  {2,79},  {2,59}, {2,49}, {2,89} },
			{ {8,128}, {8,128}, {8,128}, {8,128}, {8,128} },
			{ {9,70}, {10,70}, {10,70}, {10,70}, {13,70} },
			{ {14,770}, {14,910}, {14,700}, {14,70}, {14,910} }
	};
	private int [][] [] spritesLevel3 = {
			{ {7,128}, {7,128}, {7,128}, {7,128}, {7,128} },
			{ {1,59}, {1,79}, {1,49}, {1,59}, {1,69} },
			{ {2,49},  {2,79},  {2,59},  {2,79}, {2,49} },
			{ {5,126}, {5,166}, {6,196},  {5,166}, {5,156} },

			{ {3,101}, {3,111}, {3,81}, {3,71}, {3,121} },
			{ {3,91}, {3,101}, {3,81},	{3,81}, {3,91} },
			{ {8,128}, {8,128}, {8,128}, {8,128}, {8,128} },
			{ {9,70}, {10,70}, {11,70}, {11,70}, {9,70} },
			{ {14,630}, {14,490}, {14,770}, {14,700}, {14,490} }
	}; 

	private int [][] [] spritesLevel4 = {
			{ {7,128}, {7,128}, {7,128}, {7,128}, {7,128} },
			{ {1,49}, {1,69}, {1,59}, {1,69}, {1,89} },
			{ {2,49},  {2,79},  {2,59}, {2,49}, {2,89} },
			{ {1,79},   {1,69},   {1,59},   {1,59}, {1,59} },
			{ {3,91}, {3,111}, {3,81}, {3,91}, {3,121} },
			{ {4,91}, {4,121}, {4,91}, {4,111}, {4,101} },
			{ {8,128}, {8,128}, {8,128}, {8,128}, {8,128} },
			{ {12,70}, {10,70},{11,70}, {12,70}, {11,70} },
			{ {14,420}, {14,490}, {14,350},  {14,210}, {14,420} }
	};

	private int [][] [] spritesLevel5 = {
			{ {7,128}, {7,128}, {7,128}, {7,128}, {7,128} },
			{ {3,91}, {3,111}, {3,81}, {3,91}, {3,121} },
			{ {2,49}, {2,79}, {2,59}, {2,49}, {2,89} },
			{ {5,126}, {5,166}, {6,196}, {5,166}, {5,156} },
			{ {4,101}, {4,71}, {4,91}, {4,101}, {4,91} },
			{ {1,49},  {1,69},  {1,59},  {1,69}, {1,89} },
			{ {8,128}, {8,128}, {8,128}, {8,128}, {8,128} },
			{ {13,70}, {13,70}, {11,70}, {11,70},{12,70} },
			{ {14,420}, {14,490},{14,280},{14,210},{14,420} }
	};


	private int screenWidth;
	private int screenHeight = 0;

	public int playerX = 64;
	public int playerY = 0;
	public int lane = 6;

	private int previousLane = 0;
	public int stepSize = 10;
	private int moveDistance;
	/**
	 * Holds a Canvas game action or one of the internal codes 14 (falling), 15 (standing on
	 * dragonLane), 16 and 17 (step left or right on dragonLane) and 18 (jump);
	 * PlayerSprite.setState receives it every tick.
	 */
	private int inputAction;
	private int bonusX;
	private int bonusY = 0;
	/**
	 * -10 matches no lane, so every dragonLane test fails until drawLanes finds a type-5 item.
	 */
	private int dragonLane = -10;
	public int hitX;
	public int spareCounter = 0;
	public boolean inputEnabled = true;
	private boolean laneMoving;
	private boolean resetting;
	private boolean hasCaught;
	private boolean gameFinished;
	private boolean paused;
	private boolean resumed;
	private boolean inRange = false;
	private boolean bonusActive;
	private boolean bonusPop;
	private boolean hasDragon;
	private boolean bonusVisible;
	private boolean showingInfo;
	private boolean eagleActive;
	private boolean catching;
	private boolean catchHold = false;
	public boolean walking;
	public boolean movingDown;
	public boolean crouching;
	public boolean jumping;
	public boolean hitActive = false;
	private boolean introShown = true;

	public GameCanvas(GameMidlet host, ImageRegistry registry) {

		// Any exception from image loading is printed and construction still returns, leaving the
		// fields that were not reached unset.
		try {
			
			this.host = host;
			this.resources = registry;

			loadImages();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadImages() throws Exception {
		// Screen size is read once; all later layout uses these cached values.
		screenWidth = getWidth();
		screenHeight = getHeight();

		this.player = new PlayerSprite(this, this.resources);
		this.imgType1 = this.resources.getImage(0);
		this.imgType2 = this.resources.getImage(4);
		this.imgType3 = this.resources.getImage(5);
		this.imgType4 = this.resources.getImage(6);
		this.imgType7 = this.resources.getImage(7);
		this.imgType8 = this.resources.getImage(8);
		this.imgHeader = this.resources.getImage(10);
		this.imgLife = this.resources.getImage(11);
		this.imgType9 = this.resources.getImage(14);
		this.imgType10 = this.resources.getImage(15);
		this.imgType11 = this.resources.getImage(16);
		this.imgType12 = this.resources.getImage(17);
		this.imgType13 = this.resources.getImage(18);
		
		this.imgType5 = this.resources.getImage(22);
		this.imgBlinkA = this.resources.getImage(25);
		
		this.imgOverlay = this.resources.getImage(28);
		this.imgAlert = this.resources.getImage(37);
		this.imgBlinkB = this.resources.getImage(30);
		this.imgTarget = this.resources.getImage(39);
		this.imgHit = this.resources.getImage(40);
		// initLevel runs with the defaults level 1 and lane 6, so the canvas starts with level 1
		// lanes and the player on the bottom lane.
		initLevel();
		sprites = new ItemList();
	}

	synchronized void startThread() {
		// A new thread replaces gameThread, so any loop still running sees the mismatch and exits.
		gameThread = new Thread(this);
		gameThread.start();
	}



	private void initLevel() {
		// A level outside 1 to 5 leaves the previous layout and sprite tables in place.
		if(level ==1){
			playerLaneY = layout1;
			levelSprites = spritesLevel1;
		}
		else if(level ==2){
			playerLaneY = layout2;
			levelSprites = spritesLevel2;
		}
		else if(level ==3){
			playerLaneY = layout3;
			levelSprites = spritesLevel3;
		}
		else if(level ==4){
			playerLaneY = layout4;
			levelSprites = spritesLevel4;
		}
		else if(level ==5){
			playerLaneY = layout5;
			levelSprites = spritesLevel5;
		}

		// Lane rows come from the player's current lane, so the player's own lane starts at speed
		// 0.
		System.arraycopy(laneSpeeds[lane],0,laneSpeed,0,laneCount);
		System.arraycopy(laneDirections[lane],0,laneDir,0,laneCount);
		playerY = playerLaneY[lane];

		// The clock restarts here. Time already used is kept in levelTime, which initLevel does
		// not clear.
		startTimer = System.currentTimeMillis();
		currentTimer = System.currentTimeMillis();

		for(int i = 0; i < laneCount; i++){
			laneScroll[i] = 0;
		}
	}

	synchronized void stopThread() {
		// run exits at its next loop check.
		gameThread = null;
	}



	// state is ';'-separated; the last field holds the '.'-separated collected counts
	public void restoreState(long currentScore, int livesLeft, String state) {
		// Fields are read in the order saveState writes them. "0" means no saved level, and only
		// score and lives are taken. For example, "2;30;45000;6;false;1;1;2;1.1.0.0.0." gives
		// level 2, levelScore 30, levelTime 45000, lane 6, no carried item, currentType 1,
		// spawnCount 1, collectedCount 2 and typeCollected {1,1,0,0,0}. Setting resumed keeps
		// these values through startNewGame.
		resumed = true;
		totalScore = currentScore;
		lives = livesLeft;
		if(!state.equals("0")){
			level = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			levelScore = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			levelTime = Long.parseLong(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			lane = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			// saveState only writes 6 or 0 here. Any other lane would take x from that lane's
			// leading item width, using the tables of whichever level initLevel loaded last.
			if(lane==6){
				playerX = 64;
			}
			else if(lane==0){
				playerX = 65;
			}
			else{
				playerX = levelSprites[lane][laneOrder[lane][0]][1] - 20;
			}
			if (state.substring(0, state.indexOf(";")).equals("false")){
				hasCaught = false;
			}else{
				hasCaught = true;
			}
			state = state.substring(state.indexOf(";") + 1);
			currentType = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			spawnCount = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			collectedCount = Integer.parseInt(state.substring(0, state.indexOf(";")));
			state = state.substring(state.indexOf(";") + 1);
			// Each count ends with '.', so all five are read and the trailing dot is consumed.
			for (int i = 0; i < 5; i++){
				typeCollected[i] = Integer.parseInt(state.substring(0, state.indexOf(".")));
				state = state.substring(state.indexOf(".") + 1);
			}
			// Reloads the layout for the restored level and lane and restarts startTimer, while
			// levelTime keeps the saved elapsed time.
			initLevel();
		}



	}


	public void keyPressed(int keyCode) {
		try {
			// Checks run in priority order: the intro screen and then the goals screen take any
			// key first, and key codes -7 and -6 work even while inputEnabled is false.
			if (introShown) {
				startNewGame();
			} else if (showingInfo) {
				showingInfo = false;
				host.resumeGame();
			} else if (keyCode == -7) {
				pauseTimer();
				host.showMenu(2, totalScore, lives, saveState());
			}
			else if (keyCode == -6) { 
				pauseTimer();
				saveState(); 
				showingInfo = true;
			}
			else if (!inputEnabled) {
				return;
			}
			else if (keyCode == Canvas.KEY_NUM3) {
				if(lane != dragonLane){
					inputAction = 18;
				}
			} else { 

				inputAction = getGameAction(keyCode);
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}


	public void keyReleased(int keyCode) {
			try {
				// Releasing any key but -7 ends a walk or a crouch. Only one of the two is
				// cleared per release.
				if(keyCode!=-7){
					if (walking) {
						walking = false;
						inputAction = 0;
					}
					else if (crouching){
						crouching = false;
						carryHeight = 23;
						inputAction = 0;
					}
				}
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}





	public String saveState(){
		// Builds the string restoreState parses. The lane field is 0 when carrying and 6
		// otherwise, so a resumed player starts on the pickup lane or the bottom lane.
		String collectedString = "";
		int carryState = 6;
		if(hasCaught){
			carryState = 0;
		}
		// Every count gets a trailing '.', which the restore loop relies on.
		for (int i = 0; i < 5; i++){
			collectedString += typeCollected[i] + ".";
		}
		return level + ";" + levelScore + ";" + levelTime + ";" +carryState +";"+hasCaught+";"+currentType+";"+spawnCount+";"+collectedCount + ";"+ collectedString;
	}




	public void tick(){

		// Whole seconds elapsed in this level, counting banked levelTime plus the current segment.
		long ptm = (levelTime + currentTimer - startTimer) / 1000;
		// Bonus interval in seconds: for level 1, 150000 / (2 + 1) / 1000 = 50, so balls are due
		// at 30 s, 80 s, 130 s while spawnCount stays below the limit.
		long bonustemp = (levelTimes[level-1] / (levelSpawnLimits[level-1] + 1)) / 1000;
		// The frame counter advances before the checks below, so the every-15th-frame fire test
		// sees the new value.
		advanceFrame();

		// The eagle must come within 7 px of playerY - 37 and within 12 px of playerX, while
		// the player is idle and not on dragonLane.
		if(eagleActive
				&& !crouching
				&& !resetting
				&& !catching
				&& !laneMoving
				&& !jumping
				&& lane != dragonLane
				&& (Math.abs((playerY - 37) - eagleY) <= 7 
				&& Math.abs(playerX - eagleX) <= 12)){
			// Started here only once, because catching is then true. The catching check later in
			// this tick runs a second step straight away.
			catchAnimation();
		}
		// The condition holds for the whole matching second, and only bonusActive stops repeats
		// while a ball is in flight.
		if(!bonusActive
				&& ptm % bonustemp == 30
				&& spawnCount < levelSpawnLimits[level-1]
						&& !introShown
						&& !gameFinished
				&& !paused
		){

			warningKind = randomBelow(2);

			warningSide = randomBelow(2);

			// The ball starts at the player's x and 30 px beyond the edge it enters from, then
			// moves in paint.
			if(warningSide == 0){
				bonusY = -30;
				warningStep = 2;
			}else{
				bonusY = screenWidth+30;
				warningStep = -2;
			}

			bonusX = playerX;
			bonusActive=true;
			spawnCount++;

		}

		// A bonus ball is taken only while jumping, the jump started by key '3'.
		if(bonusActive
				&& jumping
				&& Math.abs(bonusY-(playerY-38)) <= 12
				&& Math.abs(bonusX-playerX) <= 5) {
			bonusActive=false;
			bonusPop=true;
			bonusPopTicks = 0;
			overlayKind = 2;
			applyBonus();
		}


		// The pickup overlay stays for 11 ticks, about 440 ms at the target frame rate.
		if(bonusPop && bonusPopTicks <11){
			bonusPopTicks++;
			if(bonusPopTicks == 11){
				bonusPop = false;
				overlayKind = 0;
			}
		}

		// Where eagleLevels is nonzero, an eagle rises during second 59 of each minute. Level 1
		// has none.
		if(!eagleActive
				&& (ptm % 60) == 59
				&& eagleLevels[level-1] != 0
				){
			// The eagle starts at the player's current x, beyond the screen, and closes in through
			// paint.
			eagleActive = true;
			eagleX = playerX;
			eagleY = screenWidth + 30;
		}

		// lane is decremented before moveAnimation, so the animation's landing step reads the
		// destination lane.
		if(inputAction == Canvas.UP && lane != 0 && laneMoving == false){
			movingDown = false;
			previousLane = lane;
			// Next to dragonLane the target y is shifted by 10 px, and leaving dragonLane starts
			// from the current playerY. Otherwise the move is the layout gap; for example, on
			// level 1 from lane 6 to 5 that is 124 - 109 = 15.
			if(lane==dragonLane + 1){
				moveDistance = playerLaneY[lane] - (playerLaneY[lane-1]+10);
			}else if(lane==dragonLane){
				moveDistance = playerY - playerLaneY[lane-1];
			}else{
				moveDistance = playerLaneY[lane] - playerLaneY[lane-1];
			}
			lane--;
			moveAnimation();
		}

		else if(inputAction == Canvas.UP && lane == 0 && laneMoving == false){
			inputAction = 0;
		}


		else if(inputAction == Canvas.DOWN && lane != 6 && laneMoving == false){
			movingDown = true;
			previousLane = lane;

			if(lane==dragonLane - 1){
				moveDistance = playerLaneY[lane+1] - (playerLaneY[lane]-10);
			}
			else if(lane == dragonLane){
				moveDistance = playerLaneY[lane+1] - playerY;
			}
			else{
				moveDistance = playerLaneY[lane+1] - playerLaneY[lane];
			}
			lane++;
			moveAnimation();
		}

		else if(inputAction == Canvas.DOWN && lane == 6 && laneMoving == false){
			inputAction = 0;
		}

		else if(inputAction == Canvas.LEFT && playerX > 6 + stepSize && laneMoving == false){
			previousLane = lane;

			// On lanes 0 and 6 only walking is set. On lane 0, each tick with LEFT held also tries
			// to pick up the lane-7 item over the player.
			if(lane == 0 || lane == 6){
				if(lane == 0){
					walking = true;
					rectCollision();
				}
				else{
					walking = true;
				}
			}
			else{
				// On a middle lane one step is animated and the landing is then tested like a lane
				// change; dragonLane uses codes 16 and 17 so the step is still taken.
				if(lane==dragonLane){
					inputAction = 16;
				}
				moveAnimation();
			}
		}
		else if(inputAction == Canvas.LEFT && playerX <= 6 + stepSize && laneMoving == false){
			inputAction = 0;
		}

		else if(inputAction == Canvas.RIGHT && playerX < 122 - stepSize && laneMoving == false){
			previousLane = lane;

			if(lane == 0 || lane == 6){
				if(lane == 0){
					walking = true;
					rectCollision();
				}
				else{
					walking = true;
				}
			}
			else{
				if(lane==dragonLane){
					inputAction = 17;
				}
				moveAnimation();
			}
		}
		else if(inputAction == Canvas.RIGHT  && playerX >= 122 - stepSize && laneMoving == false){
			inputAction = 0;
		}

		else if(inputAction == Canvas.FIRE && lane != dragonLane){
			crouching = true;
			carryHeight = 15;
		}


		else if(inputAction == 18 && !jumping && lane != dragonLane){
			jumpAnimation();
		}


		// Finds a lane-8 target on screen. For direction +1, slot i sits at laneScroll plus the
		// widths of slots 0..i. For direction -1, it sits at screenWidth - laneScroll minus the
		// widths of slots before i. For example, with width 910 and laneScroll -900, x is 10,
		// which is inside -20..175. Only the first two slots are checked, and the first in range
		// sets hitX.
		for(int j=0; j<2; j++){
			int temp = 0;
			for(int i=0; i<=j;i++){
				if(i==0 && laneDir[8]==-1){
					temp = screenWidth;
				}
				else if(laneDir[8]==-1){
					temp += (laneDir[8] * levelSprites[8][laneOrder[8][i-1]][1]);
				}
				else{
					temp += (laneDir[8] * levelSprites[8][laneOrder[8][i]][1]);
				}
			}
			hitX = laneDir[8]*laneScroll[8] + temp;
			if(-20 <= hitX && 176 > hitX){
				inRange = true;
				break;
			}
			else{
				inRange = false;
			}
		}


		// Scrolls every lane. When the leading item has moved its full width, the width is added
		// back and the slot rotates to the back. For example, with width 50 and laneScroll -52,
		// the value becomes -2 before this tick's speed is subtracted.
		for (int i = 0; i < laneCount; i++) {

			spriteWidth = levelSprites[i][laneOrder[i][0]][1];

			if (Math.abs(laneScroll[i]) >= spriteWidth){


				laneScroll[i] += spriteWidth;

				int temp = laneOrder[i][0];
				for(int j=0; j<4; j++){
					laneOrder[i][j] = laneOrder[i][j+1];
				}
				laneOrder[i][4] = temp;
			}

			laneScroll[i] -= laneSpeed[i];


		}


		// Running animations advance once per tick. Any animation started earlier in this same
		// tick gets its second step here.
		if(laneMoving)moveAnimation();
		if(resetting)resetPosition();
		if(jumping)jumpAnimation();
		if(catching)catchAnimation();

		// The sprite receives the action after the animations, which may have changed it to 0, 14
		// or 15.
		player.setState(inputAction);

		// Every 15th frame while a lane-8 item is in range and the player is on lanes 1-5, a
		// BlackBall is aimed at the player's lane, or at the lane below when on dragonLane.
		// frameCounter wraps at 1000, which 15 does not divide, so the gap across the wrap is 10
		// frames.
		if(inRange && lane!=0 && lane!=6 && frameCounter % 15 == 0){
			if(lane==dragonLane){
				// On dragonLane the ball is aimed at the lane below. Its target y is 15 px above
				// that lane's player y, and it starts 15 px right of the target's x.
				sprite = new BlackBall(this, resources, hitX+15, laneY[8]+7, playerLaneY[lane+1]-15, lane+1);
			}
			else{
				sprite = new BlackBall(this, resources, hitX+15, laneY[8]+7, playerLaneY[lane]-15, lane);
			}

			// Firing starts the 5-tick hit flash drawn on the lane-8 target.
			updateHitFlash();
			sprites.addFirst(sprite);
		}




		// The next item is fetched before unlinking, so removing a ball does not break the walk; a
		// ball is dropped once its phase leaves STATE_INITIAL after an update.
		BlackBall item = (BlackBall)sprites.getFirst();
		BlackBall tempSprite = null;
		while (item != null) {
			item.update();
			tempSprite=item;
			item = (BlackBall)sprites.getNext(item);
			if (tempSprite.getPhase() != BlackBall.STATE_INITIAL) {
				tempSprite.unlink();
			}
		}



		if(hitActive) updateHitFlash();

		// When no time is left, the run ends with the same splash code that loseLife uses for the
		// last life.
		if(!introShown && !gameFinished && !paused){
			currentTimer = System.currentTimeMillis();
			if (((levelTimes[level - 1] - (levelTime + currentTimer - startTimer)) / 1000) <= 0 ) {
				pauseTimer();
				stopThread();
				host.showSplash(totalScore, 2);
			}
		}

	}


	private void startNewGame() {
		// initLevel restarts the clock. A resumed game keeps its restored counters this once, and
		// resumed is cleared so later levels start from zero.
		initLevel();
		if(!resumed){
			levelTime = 0;
			levelScore = 0;
			spawnCount = 0;
			hasCaught = false;
			collectedCount = 0;
			for (int i = 0; i < 5; i++) {
				typeCollected[i] = 0;
			}
		}
		else{
			resumed = false;
		}

		inputEnabled = true;
		introShown = false;
		paused = false;
		hasDragon = false;
		eagleActive = false;
		bonusActive = false;
		crouching = false;
		walking = false;
		inRange = false;
		dragonLane = -10;
		bonusVisible = false;
		movingDown = false;
		inputAction = 0;
		overlayKind = 0;

	}


	private void jumpAnimation(){

		// Seven ticks: three rising 5 px, three falling 5 px, then control returns, so playerY
		// ends where it began.
		if(!jumping){
			inputEnabled = false;
			jumping = true;
			stateTicks = 0;
		}
		stateTicks++;
		if(stateTicks <= 3){
			playerY -= 5;
		}
		else if (stateTicks <= 6){
			playerY += 5;
		}
		else if(stateTicks == 7){
			inputEnabled = true;
			jumping = false;
			inputAction = 0;
		}
	}


	private void catchAnimation(){

		// The first step cancels any lane move, jump or fall. catchHold freezes the eagle in paint
		// and overlay 1 marks the catch.
		if(!catching){
			inputEnabled = false;
			laneMoving = false;
			jumping = false;
			resetting = false;
			catching = true;
			stateTicks = 0;
			catchHold = true;
			overlayKind = 1;
		}

		stateTicks++;
		// The catch ends at step 15. On lane 0 the player is put back on lane 6 at mid-screen and
		// loses a life. Elsewhere the player is set halfway toward the lane above and a fall
		// begins, which costs its own life when it finishes.
		if(stateTicks==15){
			overlayKind = 0;
			inputEnabled = true;
			catching = false;
			catchHold = false;
			hasCaught = false;
			if(lane==0){

				inputAction = 0;
				playerX = screenWidth/2;
				lane = 6;
				playerY = playerLaneY[lane];
				loseLife();
			}
			else{

				// For example, on level 1 lane 3 this gives 77 - (77 - 60) / 2 = 69.
				playerY = playerLaneY[lane] - (playerLaneY[lane]-playerLaneY[lane-1])/2;
				inputAction = 14;
				laneMoving = false;
				resetPosition();
			}

		}


	}



	// picks up the item in lane 7 that lies under the player
	private void rectCollision(){
		// Checks the first three lane-7 slots with the slot formula used in tick. For example, a
		// type-9 item with right edge 100 and span 18 is taken for playerX 82 to 100. j moves in
		// step with i until a hit, and then the loop stops.
		int temp = 0;
		int j=0;
		int k=0;
		for(int i=0; i<3;i++){
			temp = 0;
			for(int z=0; z<=i; z++){
				if(z==0 && laneDir[7] == -1){
					temp = screenWidth;
				}
				else if(laneDir[7] == -1){
					temp += (laneDir[7] * levelSprites[7][laneOrder[7][z-1]][1]);
				}
				else{
					temp += (laneDir[7] * levelSprites[7][laneOrder[7][z]][1]);
				}
			}
			int itemX = laneDir[7] * laneScroll[7] + temp;

			if(playerX <= itemX &&
					playerX >= itemX -typeSpan[levelSprites[7][laneOrder[7][j]][0]-9])
			{
				// With nothing carried, only the taken slot is hidden. When already carrying, the
				// new item replaces the old one, so every flag is cleared first and the old item
				// shows again.
				if(!hasCaught){
					hasCaught = true;
					currentType = levelSprites[7][laneOrder[7][j]][0]-9;
					collectedFlags[laneOrder[7][j]] = 1;
					k=2;
					break;
				}
				else{
					currentType = levelSprites[7][laneOrder[7][j]][0]-9;
					for (int x = 0; x < 5; x++) {
						collectedFlags[x] = 0;
					}
					collectedFlags[laneOrder[7][j]] = 1;
					k=2;
					break;
				}
			}

			if(k!=2){
				j++;
			}
		}

	}

	private void moveAnimation(){
		// The move is split into five equal integer steps, and the remainder is added on step 6.
		// For example, 17 px moves 3, 3, 3, 3, 3 and then 2.
		int xDelta = 0;
		xDelta = (moveDistance) / 5;
		if(!laneMoving){
			inputEnabled = false;
			laneMoving = true;
			stateTicks = 0;
		}
		stateTicks++;

		// LEFT, RIGHT, 16 and 17 do not change y in steps 1 to 5; only step 6 moves x by stepSize.
		if(stateTicks <= 5){
			if(inputAction == Canvas.UP)
			{
				playerY -= xDelta;
			}
			else if(inputAction == Canvas.DOWN)
			{
				playerY += xDelta;
			}
		}

		else if(stateTicks == 6){

			// On arrival, the destination lane's speed and direction rows are loaded, and lanes
			// whose direction flipped are re-anchored so their items keep their screen positions.
			if(inputAction == Canvas.UP)
			{
				System.arraycopy(laneSpeeds[lane],0,laneSpeed,0,laneCount);
				System.arraycopy(laneDirections[lane],0,laneDir,0,laneCount);

				shiftLaneSprites(Canvas.UP);
				playerY -=  (moveDistance) - (xDelta * 5);
				previousLane = lane;
			}
			else if(inputAction == Canvas.DOWN)
			{
				System.arraycopy(laneSpeeds[lane],0,laneSpeed,0,laneCount);
				System.arraycopy(laneDirections[lane],0,laneDir,0,laneCount);

				shiftLaneSprites(Canvas.DOWN);
				playerY +=  (moveDistance) - (xDelta * 5);
				previousLane = lane;
			}
			else if(inputAction == Canvas.LEFT || inputAction == 16)
			{

				playerX -= stepSize;
			}
			else if(inputAction == Canvas.RIGHT || inputAction == 17)
			{

				playerX += stepSize;
			}
			int collision = 0;
			int k = 0;
			int temp = 0;

			// collision = 1 means the player stands on something. Lanes 0 and 6 always count, and
			// on middle lanes the first three items are tested with the typeHitDy and typeHitRange
			// window.
			if(lane==0 || lane==6){
				collision = 1;
			}
			else{


				for(int i = 0; i < 3; i++){
					temp = 0;
					for(int j = 0; j<=i; j++){
						if(j==0 && laneDir[lane] == -1){
							temp = screenWidth;
						}

						else if(laneDir[lane] == -1){
							temp += (laneDir[lane] * levelSprites[lane][laneOrder[lane][j-1]][1]);
						}

						else{
							temp += (laneDir[lane] * levelSprites[lane][laneOrder[lane][j]][1]);
						}
					}

					int itemX = laneDir[lane] * laneScroll[lane] + temp;
					if(playerX <= itemX-typeHitDy[levelSprites[lane][laneOrder[lane][k]][0]-1]+typeHitRange[levelSprites[lane][laneOrder[lane][k]][0]-1][1]
							&& playerX >=itemX-typeHitDy[levelSprites[lane][laneOrder[lane][k]][0]-1]+typeHitRange[levelSprites[lane][laneOrder[lane][k]][0]-1][0])
					{
						collision=1;
						break;
					}
					if(collision != 1){
						k++;
					}
				}
			}
			// Standing on no item starts a fall, and the fall ends with the loss of a life.
			if(collision == 0){


				inputAction = 14;
				laneMoving = false;
				resetPosition();
			}
			else{
				inputEnabled = true;
				laneMoving = false;

				if(lane==dragonLane){

					inputAction = 15;
				}else{
					inputAction = 0;
				}

				// A delivery counts toward the type's goal until the goal is met, and after that
				// it adds that type's coinValue to both scores. For example, on level 2 the first
				// type-0 item counts and a second one scores 10.
				if(lane == 6 && hasCaught){

					hasCaught = false;
					// The target check follows the delivery, so the final counted delivery
					// completes the level.
					if(levelGoals[level-1][currentType] <= typeCollected[currentType]){
						totalScore += coinValue[currentType];
						levelScore += coinValue[currentType];
					}
					else if(levelGoals[level-1][currentType] > typeCollected[currentType]){
						typeCollected[currentType] += 1;
						collectedCount += 1;
					}
					if(collectedCount==levelTargets[level-1]){
						// pauseTimer runs first so that addTimeBonus sees the final levelTime.
						// Unless this was the last level, introShown brings up the intro, and the
						// next key press starts the following level through startNewGame.
						pauseTimer();
						addTimeBonus();
						if(level==lastLevel){
							gameFinished = true;
							stopThread();
							totalScore += 15*lives;
							levelScore += 15*lives;
							host.showSplash(totalScore, 1);
						}
						else{
							level++;
							introShown = true;

						}
					}

				}
				else if(lane==1 && hasCaught){
					// Reaching lane 1 with an item clears the lane-7 flags, so the taken slot is
					// drawn again.
					for (int i = 0; i < 5; i++) {
						collectedFlags[i] = 0;
					}
				}
			}
		}


	}





	private void shiftLaneSprites(int phoneConstant){
		// UP leaves lane already decremented, so the old lane is lane + 1. DOWN uses lane - 1. A
		// negative argument from resetPosition uses previousLane.
		int [] tempDirectionsArray = new int[laneCount];

		if(phoneConstant==Canvas.UP){
			System.arraycopy(laneDirections[lane+1],0,tempDirectionsArray,0,laneCount);
		}else if(phoneConstant==Canvas.DOWN){
			System.arraycopy(laneDirections[lane-1],0,tempDirectionsArray,0,laneCount);
		}else if(phoneConstant < 0){
			System.arraycopy(laneDirections[previousLane],0,tempDirectionsArray,0,laneCount);

		}

		for(int i = 0; i < laneCount; i++){

			// Only lanes whose direction changed are re-anchored. Each slot's x is computed as
			// before, from the old direction.
			if(laneDir[i] - tempDirectionsArray[i] != 0){
				int temp = 0;
				int temp2 = 0;
				for(int j = 0; j<5; j++){

					if(j==0 && tempDirectionsArray[i]==-1){
						temp = screenWidth;
					}

					else if(tempDirectionsArray[i]==-1){
						temp -= levelSprites[i][laneOrder[i][j-1]][1];
					}
					else{
						temp += levelSprites[i][laneOrder[i][j]][1];
					}

					temp2 = tempDirectionsArray[i] * laneScroll[i] + temp;


					// The old direction was +1. The first slot at or past the right edge becomes
					// the leading slot, and the others follow in descending slot order modulo 5
					// (for example, 2, 1, 0, 4, 3). The new laneScroll makes screenWidth -
					// laneScroll equal that slot's old x.
					if(tempDirectionsArray[i]==1 && temp2 >= screenWidth){

						laneOrder[i][0] = laneOrder[i][j];
						int tempLaneSpriteArrayInt = laneOrder[i][0];

						for(int k=1; k < 5 ; k++){
							tempLaneSpriteArrayInt--;
							if(tempLaneSpriteArrayInt < 0){
								tempLaneSpriteArrayInt = 4;
							}
							laneOrder[i][k] = tempLaneSpriteArrayInt;
						}
						laneScroll[i] = -(temp2 - screenWidth);
						break;
					}


					else if(tempDirectionsArray[i]==-1 && temp2 <= levelSprites[i][laneOrder[i][j]][1]){



						// The old direction was -1. The first slot whose x is within its own width
						// becomes the leading slot, and the others follow in ascending order
						// modulo 5. laneScroll + width then equals its old x.
						laneScroll[i] = temp2 - levelSprites[i][laneOrder[i][j]][1];

						laneOrder[i][0] = laneOrder[i][j];

						int tempLaneSpriteArrayInt = laneOrder[i][0];
						for(int g=1; g < 5 ; g++){
							tempLaneSpriteArrayInt++;
							if(tempLaneSpriteArrayInt ==5){
								tempLaneSpriteArrayInt =0;
							}
							laneOrder[i][g] = tempLaneSpriteArrayInt;
						}
						break;
					}
				}
			}
		}
	}


	private void applyBonus(){
		// Lives are capped at 5, and a life bonus at the cap gives 25 points instead.
		if(warningKind == 0){
			if(lives < 5){
				lives++;
			}else{
				totalScore += 25;
				levelScore += 25;
			}
		}else{
			// The time bonus removes up to 10 s of elapsed time without going below zero. For
			// example, with 4000 ms banked and 8000 ms in the current segment, startTimer moves
			// 6000 ms later and levelTime becomes 0, so elapsed drops from 12000 to 2000.
			if(System.currentTimeMillis()-startTimer+levelTime < 10000){
				levelTime = 0;
				startTimer = System.currentTimeMillis();
			}else if(levelTime > 10000){
				levelTime -= 10000;
			}else{
				startTimer += 10000 - levelTime;
				levelTime = 0;
			}
		}
	}


	public void resetPosition(){
		// A fall drops any carried item and moves lane to 6 at once, so every lane test during the
		// 15 steps sees the bottom lane.
		if(!resetting){
			inputAction = 14;
			inputEnabled = false;
			resetting = true;
			hasCaught = false;
			stateTicks = 0;
			lane = 6;
		}

		stateTicks++;
		// After 15 steps the player is centred on lane 6, lane rows are reloaded and re-anchored
		// from the lane the fall started on, and a life is lost.
		if(stateTicks==15){
			inputEnabled = true;
			resetting = false;
			movingDown = false;
			inputAction = 0;
			playerX = screenWidth/2;
			System.arraycopy(laneSpeeds[lane],0,laneSpeed,0,laneCount);
			System.arraycopy(laneDirections[lane],0,laneDir,0,laneCount);
			shiftLaneSprites(-previousLane);
			playerY = playerLaneY[lane];
			loseLife();
		}
	}

	private void updateHitFlash(){

		// The flash lasts until the fifth call. Later calls come from tick while hitActive is set.
		if(!hitActive){

			hitActive = true;
			hitFlashTicks = 0;
		}

		hitFlashTicks++;

		if(hitFlashTicks==5){

			hitActive = false;
		}
	}




	private void loseLife() {
		// With one life left the run ends: the clock is banked, the loop stops and the host shows
		// the splash with code 2.
		if (lives > 1) {
			lives--;
		} else {
			lives = 0;
			pauseTimer();
			stopThread();
			host.showSplash(totalScore, 2);

		}
	}


	public void pauseTimer() {
		// Each call banks the time since startTimer, so resumeTimer or initLevel must reset
		// startTimer before it is called again. Lane speeds are zeroed, which freezes scrolling.
		currentTimer = System.currentTimeMillis();
		levelTime = (levelTime + currentTimer - startTimer);
		for (int i = 0; i < laneCount; i++) {
			laneSpeed[i] = 0;
		}
		paused = true;
	}





	public void resumeTimer() {
		// Only speeds are restored, because pauseTimer left the directions unchanged.
		startTimer = System.currentTimeMillis();
		System.arraycopy(laneSpeeds[lane],0,laneSpeed,0,laneCount);
		paused = false;
	}

	private void addTimeBonus(){
		// One point per whole second left. For example, level 1 finished at 90000 ms gives 60.
		// There is no bonus with no lives left or when time has run out.
		long timeBonus = (levelTimes[level-1] - levelTime) / 1000;
		if(timeBonus<=0) timeBonus = 0;
		if(lives==0) timeBonus = 0;
		levelScore += (int) timeBonus;
		totalScore += timeBonus;
	}

	private void advanceFrame(){
		// The counter stays in 0 to 999.
		frameCounter++;
		if(frameCounter==1000){
			frameCounter = 0;
		}
	}


	private String describeGoals(){
		// Lists only types with a nonzero goal, comma-separated after a leading space.
		String results = "";
		int example = 0;
		for(example = 0; example < 5; example++){
			int needed = (levelGoals[level-1][example]);
			if(needed != 0){
				if(results.equals("")){
					results += " " + needed + " " + itemNames[example];
				}else{
					results += ", " + needed + " " + itemNames[example];
				}
			}
		}
		return results;
	}


	private String describeRemaining(){
		// Like describeGoals but shows what is still needed. Types already met are omitted, so
		// with all goals met it returns "".
		String results = "";
		for(int example = 0; example < 5; example++){
			int needed = (levelGoals[level-1][example]);
			if(needed != 0){

				needed = needed - typeCollected[example];

				if(needed > 0){
					if(results.equals("")){
						results += " " + needed + " " + itemNames[example];
					}else{
						results += ", " + needed + " " + itemNames[example];
					}
				}
			}
		}
		return results;
	}

	protected void paint(Graphics g) {
		g.setColor(82,124,241);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// The intro and the goal screen replace the game view entirely.
		if (introShown) {
			drawIntro(g);
		} else if(showingInfo){
			drawLevelGoals(g);
		}else{
			drawLanes(g);

			// The carried item is drawn before the player when moving down and after otherwise,
			// putting it behind or in front.
			if (hasCaught && !walking && movingDown) {
				drawCarried(g);
			}
			player.draw(g);

			if (hasCaught && !walking && !movingDown) {
				drawCarried(g);
			}

			if(hasDragon)drawDragons(g);

			// When the player is at or below dragonLane, the player is drawn again over the
			// dragons.
			if(hasDragon && lane >= dragonLane){

				if (hasCaught && !walking && movingDown) {
					drawCarried(g);
				}
				player.draw(g);
				if (hasCaught && !walking && !movingDown) {
					drawCarried(g);
				}
			}

			drawSprites(g);

			drawCoinMeter(g);
			drawTimer(g);
			drawLives(g);

			if(bonusVisible && bonusActive)drawBonusText(g);
			if(bonusActive)drawBonusBall(g);

			if(eagleActive){
				// The eagle moves 2 px per paint rather than per tick, and halts while catchHold
				// is set. It is dropped once at -33 or above the top.
				if(eagleY >  -33){
					drawEagle(g);
					if(!catchHold){
						eagleY -= eagleSpeed;
					}
				}
				else{
					eagleActive = false;
				}
			}

			drawOverlay(g);
		}
	}

	private void drawSprites(Graphics g){

		// After each ball on the player's lane or above, the player and carried item are drawn
		// again so they cover it. Dragons are drawn again too when the player is above dragonLane.
		BlackBall item = (BlackBall)sprites.getFirst();
		while (item != null) {
			item.draw(g);
			if(item.getLane() <= lane && lane!=dragonLane && !item.caught){

				if (hasCaught && !walking && movingDown) {
					drawCarried(g);
				}
				player.draw(g);
				if (hasCaught && !walking && !movingDown) {
					drawCarried(g);
				}
				if(hasDragon && lane < dragonLane)drawDragons(g);
			}

			item = (BlackBall)sprites.getNext(item);
		}
	}

	private void drawOverlay(Graphics g){
		// Overlay 1 marks a catch above the player, and overlay 2 marks a bonus pickup at the
		// ball's position.
		if(overlayKind==1){
			g.drawImage(imgOverlay, playerX, playerY-30, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else if(overlayKind==2){
			g.drawImage(imgAlert, bonusX, bonusY, (Graphics.HCENTER | Graphics.VCENTER));
		}
	}

	private void drawDragons(Graphics g){
		// Draws only the type-5 items of dragonLane again, at the same positions drawLanes used,
		// so they cover the player.
		int j=0;
		for(int i = 0; i<5; i++){
			int temp = 0;
			for(int z=0; z<=i; z++){
				if(z==0 && laneDir[dragonLane] == -1){
					temp = screenWidth;
				}
				else if(laneDir[dragonLane] == -1){
					temp -= levelSprites[dragonLane][laneOrder[dragonLane][z-1]][1];
				}
				else{
					temp += levelSprites[dragonLane][laneOrder[dragonLane][z]][1];
				}
			}
			j = laneDir[dragonLane] * laneScroll[dragonLane] + temp;
			if(levelSprites[dragonLane][laneOrder[dragonLane][i]][0] == 5){
				g.drawImage(imgType5, j, laneY[dragonLane], 40);
			}
		}
	}

	private void drawLanes(Graphics g){


		// Lanes are drawn from 0 to 8 with the slot formula used in tick, and all five slots of
		// each lane are drawn.
		int x = 0;

		for(int i = 0; i < laneCount; i++){
			// The header image is drawn before lane 7, so lane-7 and lane-8 items appear over it.
			if(i == 7){
				g.drawImage(imgHeader, 20, 0, (Graphics.HCENTER | Graphics.TOP));
			}
			for(int j = 0; j<5; j++){
				int temp = 0;
				for(int z=0; z<=j; z++){

					if(z==0 && laneDir[i] == -1){
						temp = screenWidth;
					}
					else if(laneDir[i] == -1){
						temp -= levelSprites[i][laneOrder[i][z-1]][1];
					}
					else{
						temp += levelSprites[i][laneOrder[i][z]][1];
					}
				}
				x = laneDir[i] * laneScroll[i] + temp;
				if(levelSprites[i][laneOrder[i][j]][0] == 1){
					// Anchor 10 is RIGHT | VCENTER, so x is the item's right edge. This matches
					// the pickup and landing windows, which extend left of itemX.
					g.drawImage(imgType1, x, laneY[i], 10);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 2){
					g.drawImage(imgType2, x, laneY[i], 10);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 3){
					g.drawImage(imgType3, x, laneY[i], 10);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 4){
					g.drawImage(imgType4, x, laneY[i], 10);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 5){
					g.drawImage(imgType5, x, laneY[i], 40);
					// Drawing a type-5 item is what sets hasDragon and dragonLane. Until one is
					// drawn, dragonLane stays -10 and every lane comparison against it fails. In
					// the level tables, only lane 3 of levels 3 and 5 holds type 5.
					hasDragon = true;
					dragonLane = i;
				}else if(levelSprites[i][laneOrder[i][j]][0] == 7){
					g.drawImage(imgType7, x, laneY[i], 24);
				}
				else if(levelSprites[i][laneOrder[i][j]][0] == 8){
					g.drawImage(imgType8, x, laneY[i], 40);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 9 && collectedFlags[laneOrder[i][j]] == 0){
					g.drawImage(imgType9, x, laneY[i], 40);
				}
				else if(levelSprites[i][laneOrder[i][j]][0] == 10 && collectedFlags[laneOrder[i][j]] == 0){
					g.drawImage(imgType10, x, laneY[i], 40);
				}
				else if(levelSprites[i][laneOrder[i][j]][0] == 11 && collectedFlags[laneOrder[i][j]] == 0){
					g.drawImage(imgType11, x, laneY[i], 40);
				}
				else if(levelSprites[i][laneOrder[i][j]][0] == 12 && collectedFlags[laneOrder[i][j]] == 0){
					g.drawImage(imgType12, x, laneY[i], 40);
				}
				else if(levelSprites[i][laneOrder[i][j]][0] == 13 && collectedFlags[laneOrder[i][j]] == 0){
					g.drawImage(imgType13, x, laneY[i], 40);
				}else if(levelSprites[i][laneOrder[i][j]][0] == 14){
					// While the hit flash runs, its image is drawn centred (anchor 3) at a fixed
					// offset from the target.
					g.drawImage(imgTarget, x, laneY[i], 20);
					if(hitActive)g.drawImage(imgHit, x+19, laneY[i]+9, 3);
				}
			}

		}

	}


	private void drawBonusBall(Graphics g){
		// The colour alternates each frame, and each warningKind has its own pair of colours.
		if(warningKind==0){
			if(frameCounter % 2 == 0){
				g.setColor(242,255,102);
			}
			else{
				g.setColor(153, 112, 51);
			}
		}
		else if(warningKind==1){
			if(frameCounter % 2 == 0){
				g.setColor(255,102,254);
			}
			else{
				g.setColor(153, 51, 153);
			}
		}

		g.fillArc(bonusX-6, bonusY, 12, 12, 0, 360);

		g.setColor(255, 255, 255);
		g.drawArc(bonusX-4, bonusY+2, 8, 8, 180, -90);

		g.setColor(0, 0, 0);
		g.drawArc(bonusX-6, bonusY, 12, 12, 0, -90);

		// bonusVisible is true only within 25 px of the entry edge, which is when the warning text
		// shows. The ball is deactivated once it passes 30 px beyond the far edge.
		if(warningSide==0){

			if(bonusY <= 25){
				bonusVisible = true;
			}
			else{
				bonusVisible = false;
			}
			if (bonusY>screenWidth+30) {
				bonusActive = false;
			}
		}
		else{
			if (bonusY >= screenWidth-25) {
				bonusVisible = true;
			}
			else{
				bonusVisible = false;
			}
			if (bonusY<-30) {
				bonusActive = false;
			}
		}

		// The ball moves here, once per paint.
		bonusY = bonusY + warningStep;
	}


	private void drawBonusText(Graphics g){
		g.setFont(fontBold);
		g.setColor(0xffff00);
		// The text shows on three frames of every five (frameCounter % 5 of 2, 3 or 4).
		if(frameCounter % 5 >= 2)g.drawString("DIKKAT BONUS!!!", screenWidth / 2 , screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
	}


	private void drawCarried(Graphics g){
		// currentType 0 to 4 maps to the images of collectable types 9 to 13.
		if(currentType==0){
			g.drawImage(imgType9, playerX, playerY-carryHeight, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else if(currentType==1){
			g.drawImage(imgType10, playerX, playerY-carryHeight, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else if(currentType==2){
			g.drawImage(imgType11, playerX, playerY-carryHeight, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else if(currentType==3){
			g.drawImage(imgType12, playerX, playerY-carryHeight, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else if(currentType==4){
			g.drawImage(imgType13, playerX, playerY-carryHeight, (Graphics.HCENTER | Graphics.VCENTER));
		}
	}


	private void drawTimer(Graphics g){
		// Shows remaining time as mm:ss, clamped at zero. For example, 150000 ms left gives
		// "02:30"; the intro shows "00:00".
		long ptm = 0;
		if(introShown){
			ptm = 0;
		}
		else{
			ptm = (((levelTimes[level-1]) - (levelTime + currentTimer - startTimer))/1000);
			if(ptm <=0) ptm = 0;
		}
		minuteText = ""+ptm/60+"";
		secondText = ""+ptm%60+"";

		if(minuteText.length() <2) minuteText = "0" + minuteText;
		if(secondText.length() <2) secondText = "0" + secondText;
		g.setFont(fontSmall);
		g.setColor(0xffffff);
		g.drawString(minuteText + ":" + secondText, 124, 1, (Graphics.RIGHT | Graphics.TOP));

	}

	private void drawCoinMeter(Graphics g){
		// One dot per required delivery, 8 px apart. Dots up to collectedCount are filled in
		// orange.
		for(int i = 1; i <= levelTargets[level-1]; i++){
			if(i <= collectedCount){
				g.setColor(255, 117, 51);
			}
			else{
				g.setColor(0,0,0);
			}
			g.fillArc(4 + (8* (i-1)), 121, 6, 6, 0, 360);
		}
	}

	private void drawLives(Graphics g){
		for (int i=1; i <= lives; i++) {
			// Icons run leftward from x 119 in 7 px steps, one per remaining life.
			g.drawImage(imgLife, 119 - 7*(i-1), 122, 20);
		}


	}

	private void drawLevelGoals(Graphics g){
		// Shown after key code -6; the remaining list comes from typeCollected, so it reflects
		// deliveries so far.
		g.setColor(0x3333cc);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(fontSmall);
		g.setColor(0xffffff);
		g.drawString(level + ". Seviyede gorevin", 3, 13, 20);
		g.setColor(0x00ff00);
		g.drawString(describeGoals(), 0, 28, 20);
		g.setColor(0xffffff);
		g.drawString("toplamak.", 3, 48, 20);
		g.drawString("Daha toplaman gereken", 3, 68, 20);
		g.setColor(0xffff00);
		g.drawString(describeRemaining(), 0, 88, 20);
		g.setColor(0xffffff);
		g.drawString("var. Hizli olmalisin!", 3, 103, 20);
	}

	private void drawIntro(Graphics g) {
		g.setColor(0x3333cc);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(fontSmall);
		g.setColor(0xffffff);
		if(level==1){
			g.drawString("Dusman yaklasmakta...", 3, 8, 20);
			g.drawString("Halkin tehlikede.", 3, 23, 20);
			g.drawString("Silah toplamalisin.", 3, 38, 20);
			g.drawString(level + ". Seviyede gorevin", 3, 53, 20);
			g.setColor(0x00ff00);
			g.drawString(describeGoals(), 0, 73, 20);
			g.setColor(0xffffff);
			g.drawString("toplamak. " + levelTimes[level-1]/1000 + " saniye", 3, 93, 20);
			g.drawString("suren var. Hadi basla.", 3, 108, 20);
		}
		else{
			// The previous level's score is shown only when nonzero; levelScore still holds it
			// here because startNewGame clears it only when the next level starts.
			if(levelScore != 0){
				g.drawString(level-1 + ". Seviye Puanin: " + levelScore, 3, 8, 20);
			}
			g.drawString("Toplam Puanin: " + totalScore, 3, 23, 20);
			g.drawString("Daha cok silahin olmali.", 3, 38, 20);
			g.drawString(level + ". Seviyede gorevin", 3, 53, 20);
			g.setColor(0x00ff00);
			g.drawString(describeGoals(), 0, 73, 20);
			g.setColor(0xffffff);
			g.drawString("toplamak. " + levelTimes[level-1]/1000 + " saniye", 3, 93, 20);
			g.drawString("suren var. Acele et!", 3, 108, 20);
		}
	}

	private void drawEagle(Graphics g){
		// The two images alternate each frame.
		if(frameCounter %2 == 0){
			g.drawImage(imgBlinkA, eagleX, eagleY, (Graphics.HCENTER | Graphics.VCENTER));
		}
		else{
			g.drawImage(imgBlinkB, eagleX, eagleY, (Graphics.HCENTER | Graphics.VCENTER));
		}
	}


	public void run() {
		// The loop runs only while this thread is gameThread. serviceRepaints blocks until paint
		// has run, so per-paint movement (ball, eagle) happens once per tick.
		Thread thisThread = Thread.currentThread();
		try {
			while (thisThread == gameThread) {
				long startTime = System.currentTimeMillis();

				tick();

				repaint(0, 0, screenWidth, screenHeight);
				serviceRepaints();

				long elapsedTime = System.currentTimeMillis() - startTime;
				// A frame that took the full 40 ms or longer starts the next one at once. wait is
				// released early only by a notify on this canvas.
				if (elapsedTime < frameDelay) {
					synchronized(this) {
						wait(frameDelay - elapsedTime);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception in run " + ex.toString());
		}
	}


	static int randomBelow(int n){
		// The shift pair clears the sign bit, so the remainder is in 0..n-1 for positive n. For
		// example, nextInt() = -5 becomes 0x7FFFFFFB before the modulo.
		return (random.nextInt() << 1 >>> 1) % n;
	}


}
