/*
 * Full-screen canvas for the title, success and game-over screens, chosen by state 0, 1 or 2. It
 * paints white text on a blue background. Key -6 opens the menu with the current score and key -7
 * exits.
 */
package app.obnodor;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {

    private int screenWidth;
    private int screenHeight;
    private Image logo;

    private GameMidlet midlet;
    private long score;
    private int state;

    /**
     * Shared with WaitCanvas so both screens use the same font.
     */
    public static final Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);

    public SplashCanvas(GameMidlet mid, int mode, long sc){
        try {
            midlet=mid;
            state=mode;
            score=sc;
            // A failed logo load is only printed, which leaves logo null, and paint then skips it.
            loadLogo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadLogo() throws Exception {
        // The size is read once, at construction, and reused by every paint.
        screenWidth=getWidth();
        screenHeight=getHeight();
        // load logo image from resources
        logo = Image.createImage("/images/logo1.png");
    }

    protected void paint(Graphics g) {
        g.setColor(51,51,204);
        g.fillRect(0,0,screenWidth,screenHeight);
        g.setColor(16777215);
        g.setFont(font);
        if(state==0){
          if(logo!=null)
            g.drawImage(logo,screenWidth/2,0,Graphics.TOP|Graphics.HCENTER);
          g.drawString("D.E.W.",screenWidth/2,97,Graphics.BOTTOM|Graphics.HCENTER);
          g.drawString("Examplesoft 2003",screenWidth/2,100,Graphics.TOP|Graphics.HCENTER);
        }

        if(state==0){
          // Labels and lines use fixed pixel positions; only horizontal centring follows the
          // screen width.
          g.drawString("CIKIS",120,115,Graphics.TOP|Graphics.RIGHT);
          g.drawString("SECENEKLER", 8, 115, Graphics.TOP|Graphics.LEFT);
        }
        else if(state==1){
          g.drawString("BASARDINIZ!",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
          g.drawString("Puaniniz: "+score,screenWidth/2,60,Graphics.TOP|Graphics.HCENTER);
          g.drawString("CIKIS",120,115,Graphics.TOP|Graphics.RIGHT);
          g.drawString("SECENEKLER", 8, 115, Graphics.TOP|Graphics.LEFT);
        }else if(state==2){
          g.drawString("GAME OVER!",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
          g.drawString("Puaniniz: "+score,screenWidth/2,60,Graphics.TOP|Graphics.HCENTER);
          g.drawString("CIKIS",120,115,Graphics.TOP|Graphics.RIGHT);
          g.drawString("SECENEKLER", 8, 115, Graphics.TOP|Graphics.LEFT);
        }
   }

    protected void keyPressed(int keyCode) {
        // Every key press drops the logo, so a later repaint shows no logo.
        logo=null;
        if (keyCode==-6) {
            if(state==2)
                state=1;
            // State 2 is mapped to 1, so the menu gets the five-item layout. The menu always
            // starts with 5 lives and game state "0".
            midlet.showMenu(state,score,5,"0");
        } else if(keyCode==-7) {
            GameMidlet.exitGame();
        }
    }
}
