/*
 * Main menu as an implicit list whose entries depend on state. State 0 gives four entries, state 1
 * adds Skor Gonder, and state 2 adds Oyuna Devam and Oyunu Kaydet. updateItems edits the existing
 * list in place. commandAction dispatches on the selected entry's text, calling back into the
 * midlet with the stored score, lives and game state.
 */
package app.obnodor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuList extends List implements CommandListener {

  GameMidlet game;

  private Command exitCommand;
  private Command okCommand;

  private int state;
  private long score;
  private int lives;
  private String gameState;

  public MenuList(GameMidlet game, int st, long sc,int lives, String gameState) {
    super("D.E.W.", List.IMPLICIT);
    try{
      this.game=game;
      //initialize members
      state=st;
      score=sc;
      // lives is kept and handed back unchanged to showInfo and saveGame.
      this.lives=lives;
      this.gameState=gameState;
      //build the list
      buildItems();
    }catch (Exception ex) {
        ex.printStackTrace();
    }
  }

  /**
   * Always builds the four-entry layout, whatever state the constructor received; the other
   * layouts come only from updateItems.
   */
  private void buildItems() throws Exception {
    this.append("Yeni Oyun", null);
    this.append("Oyunu Yukle", null);
    this.append("En Iyiler Listesi",null);
    this.append("Yardim",null);
    exitCommand=new Command("CIKIS",Command.BACK,1);
    okCommand=new Command("TAMAM",Command.SCREEN,1);
    addCommand(exitCommand);
    addCommand(okCommand);
    this.setCommandListener(this);
  }

  public void updateItems(int st, long sc,int lives, String gameState) {
    state=st;
    score=sc;
    this.lives=lives;
    this.gameState=gameState;
    // For example, from four entries, state 2 relabels entries 2 and 3 and appends two, giving
    // six: new, load, continue, save, best list, help.
    if(state==2){
      this.set(2,"Oyuna Devam",null);
      this.set(3,"Oyunu Kaydet",null);
      if(this.size()==4){
        this.append("En Iyiler Listesi",null);
        this.append("Yardim",null);
      }else if(this.size()==5){
        this.set(4,"En Iyiler Listesi",null);
        this.append("Yardim",null);
      }
    }else if(state==1){
      this.set(2,"Skor Gonder",null);
      this.set(3,"En Iyiler Listesi",null);
      if(this.size()==4){
        this.append("Yardim",null);
      }else if(this.size()==6){
        this.set(4,"Yardim",null);
        this.delete(5);
      }
    }else if(state==0){
      this.set(2,"En Iyiler Listesi",null);
      this.set(3,"Yardim",null);
      if(this.size()==5){
        // Five or six entries are cut back to four; 5 is deleted before 4, so the second index is
        // still valid.
        this.delete(4);
      }else if(this.size()==6){
        this.delete(5);
        this.delete(4);
      }
    }
  }

  public void commandAction(Command c, Displayable s) {
    if (c==exitCommand)
      GameMidlet.exitGame();
    else{
      int pos=this.getSelectedIndex();
      // Dispatch compares entry text, so these labels must match those set in buildItems and
      // updateItems exactly.
      String name=this.getString(pos);
      if(name.equals("Yeni Oyun"))
        game.startNewGame();
      else if(name.equals("En Iyiler Listesi"))
        game.showInfo(state-10,score,lives,gameState);
      else if(name.equals("Skor Gonder")){
        // The score form's fields are filled before it is shown, so it has the current values.
        game.scoreForm.score=score;
        game.scoreForm.lives=lives;
        game.scoreForm.gameState=gameState;
        game.showScoreForm();
      }
      else if(name.equals("Yardim"))
        game.showInfo(state,score,lives,gameState);
      else if(name.equals("Oyunu Yukle"))
        game.loadGame();
      else if(name.equals("Oyuna Devam"))
        game.resumeGame();
      else if(name.equals("Oyunu Kaydet"))
        game.saveGame(state,score,lives,gameState);
    }
  }
}
