/*
 * Full-screen wait screen shown while login waits for a reply. It fills the background blue and
 * draws one centred line in the splash font, using a size read once when the canvas is built.
 */
package app.obnodor;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class WaitCanvas extends FullCanvas {

    int screenWidth=getWidth();
    int screenHeight=getHeight();

    public WaitCanvas(){
    }

    protected void paint(Graphics g) {
        g.setColor(51,51,204);
        g.fillRect(0,0,screenWidth,screenHeight);
        g.setColor(16777215);
        g.setFont(SplashCanvas.font);
        g.drawString("BEKLEYINIZ...",screenWidth/2,100,Graphics.TOP|Graphics.HCENTER);
   }

}
