package app.obnodor;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * The store "DEWRECORD" has five fixed record IDs. Records 1 and 2 hold name and phone after a
 * login, 3 the score, 4 uscore and 5 pList.
 */
public class GameMidlet extends MIDlet {
    /** static instance of this midlet (used to exit correctly) */
    static GameMidlet instance;

    /** image registry */
    public ImageRegistry images = new ImageRegistry();

    SplashCanvas startScreen;;

    GameCanvas levelCanvas;

    MenuList menu;

    CodeEntryForm mainCanvas;

    InfoForm infoForm;

    WaitCanvas waitScreen;

    HttpFetcher httpClient = null;
    RecordStoreHelper scoreStore=new RecordStoreHelper("DEWRECORD");
    /**
     * These defaults 1 to 5 equal the IDs RMS gives the first five records of a new store. They
     * are only reassigned when the store is empty.
     */
    int levelSetting=1;
    int weaponSetting=2;
    int scoreSetting=3;
    int lifeSetting=4;
    int bonusSetting=5;
    volatile String loginStatus=new String("BOS");
    public GameMidlet() {

      httpClient = new HttpFetcher("http://203.0.113.10/cep/servlet/ScoreHandler", this);
      waitScreen=new WaitCanvas();
      mainCanvas=new CodeEntryForm("Skor Gonder");
      mainCanvas.listener=this;
      instance = this;

      try{
        scoreStore.open();
        // Seeds five records on first run so later reads and writes of IDs 1 to 5 find them. "0"
        // and "5" must stay numeric because loadGame parses records 3 and 4.
        if(scoreStore.isEmpty()){
          levelSetting=scoreStore.addRecord(" ");
          weaponSetting=scoreStore.addRecord(" ");
          scoreSetting=scoreStore.addRecord("0");
          lifeSetting=scoreStore.addRecord("5");
          bonusSetting=scoreStore.addRecord("0");
        }
        scoreStore.close();
      }catch(RecordStoreException e){
        System.out.println(e.toString());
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
      // destroyApp runs before notifyDestroyed, and the static instance is cleared only
      // afterwards.
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
    }

    public void showSplash(long score, int mode){
        startScreen=new SplashCanvas(this,mode,score);
        Display.getDisplay(this).setCurrent(startScreen);
    }

    /**
     * The old thread is stopped and the reference dropped before gc(), so the previous canvas can
     * be reclaimed before a new one is built.
     */
    public void startNewGame(){
      if(levelCanvas!=null){
        levelCanvas.stopThread();
      }
      levelCanvas=null;
      System.gc();
      levelCanvas=new GameCanvas(this, images);
      Display.getDisplay(this).setCurrent(levelCanvas);
      levelCanvas.startThread();
    }

    public void showMenu(int mod,long sc, int usc, String pName){
      if(menu==null){
        menu=new MenuList(this,mod,sc,usc,pName);
      }else
        menu.updateItems(mod,sc,usc,pName);
      Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * Shows the wait screen and then polls every 5 s on the calling thread until setLoginStatus
     * replaces the "BOS" value.
     */
    public void sendLogin(String pName,String ph,long sc,int usc,String pList){
      try{
        Display.getDisplay(this).setCurrent(waitScreen);
        StringBuffer sb=new StringBuffer("login;");
        sb.append("DEW;");
        sb.append(pName);
        sb.append(";");
        sb.append(ph);
        sb.append(";");
        sb.append(sc);
        sendRequest(sb.toString());
        while(loginStatus.equals("BOS")){
          try {
            Thread.sleep(5000);
          } catch (InterruptedException ignore) {
          }
        }
      // "ERROR" shows InfoForm mode 0. Any other non-empty status saves name and phone into
      // records 1 and 2 and shows mode 1. An empty status leaves the wait screen up.
      if(loginStatus.equals("ERROR")){
        if(infoForm==null)
          infoForm=new InfoForm(this,pName,sc,0,usc,pList);
        else
          infoForm.update(pName,sc,0,usc,pList);
        Display.getDisplay(this).setCurrent(infoForm);
      }else if(!loginStatus.equals("")){
          scoreStore.open();
          scoreStore.writeRecord(1,pName);
          scoreStore.writeRecord(2,ph);
          scoreStore.close();
          if(infoForm==null)
            infoForm=new InfoForm(this,pName,sc,1,usc,pList);
          else
            infoForm.update(pName,sc,1,usc,pList);
          Display.getDisplay(this).setCurrent(infoForm);
      }
      // Resets to "BOS" so the next login waits again.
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
        setLoginStatus("");
      }
    }

    public void showMainCanvas(){
      Display.getDisplay(this).setCurrent(mainCanvas);
    }

    /**
     * The mode is shifted by 2. List items pass state-10, giving InfoForm modes -8 to -6, and help
     * passes state, giving 2 to 4.
     */
    public void showInfo(int mode,long sc, int usc, String pName){
      String pn="";
      if(infoForm==null)
        infoForm=new InfoForm(this,pn,sc,mode+2,usc,pName);
      else
        infoForm.update(pn, sc,mode+2, usc, pName);
      Display.getDisplay(this).setCurrent(infoForm);
    }

    public void loadGame(){
      try{
      scoreStore.open();
      // parseLong and parseInt throw NumberFormatException, which is not caught here, if records 3
      // or 4 are not numeric.
      long score=Long.parseLong(scoreStore.readRecord(3));
      int uscore=Integer.parseInt(scoreStore.readRecord(4));
      String pList=scoreStore.readRecord(5);
      if(levelCanvas!=null){
        levelCanvas.stopThread();
      }
      levelCanvas=null;
      System.gc();
      levelCanvas=new GameCanvas(this, images);
      // State is restored before the thread starts, so the first frame already uses the loaded
      // values.
      levelCanvas.restoreState(score,uscore,pList);
      levelCanvas.startThread();
      Display.getDisplay(this).setCurrent(levelCanvas);
      scoreStore.close();
      }catch(RecordStoreException e){
        System.out.println(e.toString());
        try{scoreStore.close();}catch(RecordStoreException ex){}
      }
    }

    public void resumeGame(){
      Display.getDisplay(this).setCurrent(levelCanvas);
      levelCanvas.resumeTimer();
    }

    public void saveGame(int level, long score,int uscore,String pList){
      try{
      scoreStore.open();
      scoreStore.writeRecord(3,score+"");
      scoreStore.writeRecord(4,uscore+"");
      scoreStore.writeRecord(5,pList);
      if(infoForm==null)
        infoForm=new InfoForm(this,"",score,-1,uscore,pList);
      else
        infoForm.update("",score,-1,uscore,pList);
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
