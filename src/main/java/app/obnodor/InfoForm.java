/*
 * One reusable form shows a message chosen by mode and, when GERI is pressed, moves to the screen
 * that mode points to. The midlet builds it once and afterwards calls update, which stores new
 * values and rebuilds the message. Score, lives and game state are not shown; they are only
 * carried so they can be passed on to the next screen.
 */
package app.obnodor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * mode selects both the message and the Back target. 1 goes to menu 1; 2 and -1 go to menu 0;
 * above 2 goes to menu mode-2. -2, -3 and 0 go to the score form, -4 resumes the game, and -8 to
 * -6 go to menu mode+8.
 */
public class InfoForm extends Form implements CommandListener {
  GameMidlet game;
  long score;
  String playerName;
  int mode;
  int lives;
  String gameState;
  Command backCommand;

  public InfoForm(GameMidlet game,String pn, long sc, int mod,int lives, String gameState) {
    super("Bilgi Ekrani");
    try{
      this.game=game;
      playerName=pn;
      score=sc;
      mode=mod;
      this.lives=lives;
      this.gameState=gameState;
      this.buildMessage();
      backCommand=new Command("GERI",Command.BACK,2);
      addCommand(backCommand);
      // Any exception while building the form is printed, not rethrown, so the caller still
      // receives a form.
      this.setCommandListener(this);
    }catch (Exception ex) {
        ex.printStackTrace();
    }
  }


  public void commandAction(Command c, Displayable s) {

    if (c==backCommand){
      if(mode==1){
        game.showMenu(1,score,lives,gameState);
      }else if(mode==2){
        game.showMenu(0,score,lives,gameState);
      }else if(mode>2){
        // Mode 4, from help in menu state 2, becomes 2 here and returns to menu 2; the field
        // itself keeps the reduced value.
        mode-=2;
        game.showMenu(mode,score,lives,gameState);
      }else if(mode==-1){
        game.showMenu(0,score,lives,gameState);
      }else if(mode==-2||mode==-3||mode==0){
        game.showScoreForm();
      }else if(mode==-4){
        game.resumeGame();
      }else if(mode==-8||mode==-7||mode==-6){
        game.showMenu(mode+8,score,lives,gameState);
      }
    }
  }

  public void update(String pn, long sc, int md, int lives, String gameState) {
    playerName=pn;
    score=sc;
    mode=md;
    this.lives=lives;
    this.gameState=gameState;
    buildMessage();
  }

  public void buildMessage() {
      // Deleting index 0 before appending keeps the form at one message item, so an update
      // replaces the text.
      if(this.size()>0)
        this.delete(0);
    // Mode 1 is a successful login, and the player name is part of the message.
    if(mode==1){
        this.append(playerName+" kullanici adi ile skorunuz kaydedilmistir.");
    }else if(mode==0){
        this.append(playerName+" kullanici adi mevcuttur.Baska bir ad seciniz.");
    }else if(mode==-1){
        this.append("Oyun durumunuz kaydedildi.");
    }else if(mode==-2){
        this.append("Bilgilerizi tam giriniz.");
    }else if(mode==-3){
        this.append("Telefon numaranizi 10 haneli olarak giriniz. Ornegin 5550001122");
    }else if(mode==-8||mode==-7||mode==-6){
        this.append("Bu ozellik yeni versiyonda aktif hale getirilecektir. www.games.example u takip ediniz.");
    }else
        this.append("Copyright 2003 EXAMPLESOFT. Tum haklari saklidir.\nSen eski caglarda yasayan, halki tehlike altinda olan bir devsin. Halkinin kendini savunabilmesi icin senin goturecegin silahlara ihtiyaci var.Bu yuzden, engellerle dolu okyanustan karsi kiyiya gecerek silah toplamali ve onlari bu kiyiya getirmelisin. Her seviyede farkli sayida ve cesitte silah toplamak zorundasin. Topladigin her extra silah karsiliginda puan alirsin. Her seviyenin bir suresi vardir. Sure dolmadan gorevini tamamlarsan bir ust seviyeye cikabilirsin. Artan sure bonus olarak puanina eklenecektir. Oyunda 5 canin bulunmaktadir. Bonus toplarini ziplayarak toplayabilir, can, zaman veya puan kazanabilirsin. Ziplamak icin 3 u kullanmalisin. Dusman kartallara ve top gullelerine dikkat etmelisin. Kartallardan egilerek korunabilirsin. Egilmek icin 5 e basmalisin. Canin bitmeden butun seviyeleri tamamlayinca oyun bitecektir.");
  }

}
