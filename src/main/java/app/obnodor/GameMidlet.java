/*
 * Runs the game's screens and keeps its progress. The constructor builds the wait and score-entry
 * screens and creates the five store records on first run. Each method then switches the display
 * between splash, menu, info form, score form and game canvas as those screens call back. Score,
 * lives and game state travel from screen to screen as arguments until saveGame writes them to the
 * store and loadGame reads them into a new canvas. Login sends a request through the HTTP fetcher
 * and then waits until loginStatus leaves "BOS".
 */
package app.obnodor;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * The store "DEWRECORD" has five fixed record IDs. Records 1 and 2 hold name and phone after a
 * login, 3 the score, 4 the lives and 5 the game state.
 */
public class GameMidlet extends MIDlet {
    /** static instance of this midlet (used to exit correctly) */
    static GameMidlet instance;

    /** image registry */
    public ImageRegistry images = new ImageRegistry();

    SplashCanvas startScreen;

    GameCanvas levelCanvas;

    MenuList menu;

    CodeEntryForm scoreForm;

    InfoForm infoForm;

    WaitCanvas waitScreen;

    HttpFetcher httpClient = null;
    RecordStoreHelper scoreStore=new RecordStoreHelper("DEWRECORD");
    int nameRecord=1;
    int phoneRecord=2;
    int scoreRecord=3;
    int livesRecord=4;
    int stateRecord=5;
    /**
     * "BOS" means no reply yet, and sendLogin keeps waiting while it holds that value; volatile
     * makes a write from another thread visible to that waiting loop.
     */
    volatile String loginStatus="BOS";
    public GameMidlet() {

      httpClient = new HttpFetcher("http://203.0.113.10/cep/servlet/ScoreHandler", this);
      waitScreen=new WaitCanvas();
      scoreForm=new CodeEntryForm("Skor Gonder");
      // Setting this midlet as the form's listener lets the score form call back here.
      scoreForm.listener=this;
      instance = this;

      try{
        scoreStore.open();
        // Seeding happens only when the store has no records, so saved data survives a restart; on
        // a new store RMS hands out IDs 1 to 5 in this order, the numbers the other methods use.
        if(scoreStore.isEmpty()){
          // Name and phone start as a single space, score as "0", lives as "5" and state as "0".
          nameRecord=scoreStore.addRecord(" ");
          phoneRecord=scoreStore.addRecord(" ");
          scoreRecord=scoreStore.addRecord("0");
          livesRecord=scoreStore.addRecord("5");
          stateRecord=scoreStore.addRecord("0");
        }
        scoreStore.close();
      }catch(RecordStoreException e){
        System.out.println(e.toString());
        // Closing in the catch keeps the store from staying open after a failed open or add.
        try{scoreStore.close();}catch(RecordStoreException ex){}
      }

    }

    /**
     * Initialize the application. This is called before the canvas is shown.
     */
    public void startApp() {
      startScreen=new SplashCanvas(this,0, 0);
      Display.getDisplay(this).setCurrent(startScreen);
    }

    /**
     * Called when the application is temporarely paused.
     */
    public void pauseApp() {
    }

    /**
     * Called when the application is forced to quit.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Force this MIDlet to quit.
     */
    public static void exitGame() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
    }

    public void showSplash(long score, int mode){
        // A new splash is built each time; mode 0 is the title, 1 success and 2 game over, the
        // last two showing score.
        startScreen=new SplashCanvas(this,mode,score);
        Display.getDisplay(this).setCurrent(startScreen);
    }

    public void startNewGame(){
      // The old canvas's thread is stopped before its reference is dropped, so only one game loop
      // runs at a time.
      if(levelCanvas!=null){
        levelCanvas.stopThread();
      }
      levelCanvas=null;
      System.gc();
      levelCanvas=new GameCanvas(this, images);
      Display.getDisplay(this).setCurrent(levelCanvas);
      levelCanvas.startThread();
    }

    public void showMenu(int mode,long score, int lives, String gameState){
      // One MenuList is reused, and updateItems rewrites its entries for the new mode.
      if(menu==null){
        menu=new MenuList(this,mode,score,lives,gameState);
      }else
        menu.updateItems(mode,score,lives,gameState);
      Display.getDisplay(this).setCurrent(menu);
    }

    public void sendLogin(String pName,String phone,long score,int lives,String gameState){
      try{
        Display.getDisplay(this).setCurrent(waitScreen);
        // For name "abc", phone "5550001122" and score 120 the request is
        // "login;DEW;abc;5550001122;120".
        StringBuffer sb=new StringBuffer("login;");
        sb.append("DEW;");
        sb.append(pName);
        sb.append(";");
        sb.append(phone);
        sb.append(";");
        sb.append(score);
        sendRequest(sb.toString());
        // Checks every 5 seconds and blocks the calling thread until the status changes.
        while(loginStatus.equals("BOS")){
          try {
            Thread.sleep(5000);
          } catch (InterruptedException ignore) {
          }
        }
      // "ERROR" shows form mode 0, the name-taken message, whose Back leads to the score form.
      if(loginStatus.equals("ERROR")){
        if(infoForm==null)
          infoForm=new InfoForm(this,pName,score,0,lives,gameState);
        else
          infoForm.update(pName,score,0,lives,gameState);
        Display.getDisplay(this).setCurrent(infoForm);
      }else if(!loginStatus.equals("")){
          scoreStore.open();
          scoreStore.writeRecord(1,pName);
          scoreStore.writeRecord(2,phone);
          scoreStore.close();
          if(infoForm==null)
            infoForm=new InfoForm(this,pName,score,1,lives,gameState);
          else
            infoForm.update(pName,score,1,lives,gameState);
          Display.getDisplay(this).setCurrent(infoForm);
      }
      // Resetting to "BOS" makes the next login wait for its own reply.
      loginStatus="BOS";
      }catch(RecordStoreException e){
        System.out.println("SendLoginRequest catched exception:"+e.toString());
        try{scoreStore.close();}catch(RecordStoreException ex){}
      }
    }

    public void sendRequest(String req) {
      try {
        httpClient.enqueue(req);
      } catch (IOException ex) {
        // An empty status ends sendLogin's wait without a reply.
        setLoginStatus("");
      }
    }

    public void showScoreForm(){
      Display.getDisplay(this).setCurrent(scoreForm);
    }

    public void showInfo(int mode,long score, int lives, String gameState){
      // The +2 offset turns menu help from states 0, 1 and 2 into modes 2, 3 and 4, so Back
      // returns to the same menu state; the best-list entry passes state-10, giving modes -8 to
      // -6.
      if(infoForm==null)
        infoForm=new InfoForm(this,"",score,mode+2,lives,gameState);
      else
        infoForm.update("", score,mode+2, lives, gameState);
      Display.getDisplay(this).setCurrent(infoForm);
    }

    public void loadGame(){
      try{
      scoreStore.open();
      // Score and lives are stored as decimal text by saveGame; text that does not parse throws
      // NumberFormatException, which this catch does not handle.
      long score=Long.parseLong(scoreStore.readRecord(3));
      int lives=Integer.parseInt(scoreStore.readRecord(4));
      String gameState=scoreStore.readRecord(5);
      if(levelCanvas!=null){
        levelCanvas.stopThread();
      }
      levelCanvas=null;
      System.gc();
      levelCanvas=new GameCanvas(this, images);
      // State is restored before the thread starts, so the loop begins from the saved values.
      levelCanvas.restoreState(score,lives,gameState);
      levelCanvas.startThread();
      Display.getDisplay(this).setCurrent(levelCanvas);
      scoreStore.close();
      }catch(RecordStoreException e){
        System.out.println(e.toString());
        try{scoreStore.close();}catch(RecordStoreException ex){}
      }
    }

    public void resumeGame(){
      // Needs levelCanvas to exist; the menu offers this only in state 2, which comes from a
      // running game.
      Display.getDisplay(this).setCurrent(levelCanvas);
      levelCanvas.resumeTimer();
    }

    public void saveGame(int level, long score,int lives,String gameState){
      try{
      scoreStore.open();
      // Values are stored as text; form mode -1 then shows the saved message, and Back goes to
      // menu 0.
      scoreStore.writeRecord(3,score+"");
      scoreStore.writeRecord(4,lives+"");
      scoreStore.writeRecord(5,gameState);
      if(infoForm==null)
        infoForm=new InfoForm(this,"",score,-1,lives,gameState);
      else
        infoForm.update("",score,-1,lives,gameState);
      Display.getDisplay(this).setCurrent(infoForm);
      scoreStore.close();
      }catch(RecordStoreException e){
        System.out.println(e.toString());
        try{scoreStore.close();}catch(RecordStoreException ex){}
      }

    }

    public void setLoginStatus(String ls){
        loginStatus=ls;
    }

}
