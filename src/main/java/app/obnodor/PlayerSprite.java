/*
 * Picks and draws the player's image from a small state code, reading the shared GameCanvas for
 * the flags movingDown, crouching and walking and for the position and frame counter. setState
 * turns a key or action code into a state and a currentImage. draw then renders that image, or,
 * while walking, cycles four frames and moves world.playerX itself. Because the move happens
 * inside draw, the walking speed depends on draw running once per frameCounter step.
 */
package app.obnodor;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite {


    /**
     * Normal-orientation images; the alt fields below replace them whenever world.movingDown is
     * set.
     */
    Image idleImage;
    Image leapImage;
    Image slideImage;
    Image sideImage;
    Image jumpImage;

    Image altIdleImage;
    Image altLeapImage;
    Image altSlideImage;
    Image altSideImage;
    Image altJumpImage;
    Image crouchImage;
    Image altCrouchImage;
    Image splashImage;

    Image currentImage;

    /**
     * Walking frames, each shown for two consecutive frameCounter values in draw.
     */
    Image frameA;
    Image frameB;
    Image frameC;
    Image frameD;

    ImageRegistry imageBank;

    /**
     * 0 idle, 1 UP, 2 DOWN, 3 RIGHT, 4 LEFT, 5 crouch, slide or jump, 6 splash; draw treats only
     * 3, 4 and 6 specially.
     */
    int state=0;

    GameCanvas world;


      /**
       * Every image is looked up once here by registry index; setState and draw only switch
       * between these references.
       */
      public PlayerSprite(GameCanvas world,ImageRegistry imageBank){

      this.world=world;
      this.imageBank=imageBank;

      idleImage = imageBank.getImage(2);
      leapImage = imageBank.getImage(3);
      slideImage=imageBank.getImage(9);
      sideImage= imageBank.getImage(12);
      jumpImage= imageBank.getImage(31);
      crouchImage= imageBank.getImage(41);

      altIdleImage = imageBank.getImage(32);
      altLeapImage=imageBank.getImage(33);
      altSlideImage=imageBank.getImage(34);
      altSideImage= imageBank.getImage(35);
      altJumpImage= imageBank.getImage(36);
      altCrouchImage= imageBank.getImage(42);

      frameA= imageBank.getImage(26);
      frameB= imageBank.getImage(27);
      frameC= imageBank.getImage(29);
      frameD= imageBank.getImage(38);

      splashImage= imageBank.getImage(13);


      }


     public void setState(int newState){

           // Codes with no case, and FIRE when not crouching, leave state and currentImage
           // unchanged.
           switch (newState){

           case 0:
           state=0;

           if(world.movingDown){

           currentImage=altIdleImage;

           }else{

           currentImage=idleImage;
           }

           break;

           case Canvas.UP:

           currentImage=leapImage;

           state=1;

           break;

           case Canvas.LEFT:

           if(world.movingDown){

           currentImage=altSideImage;
           }else{
           currentImage=sideImage;
           }

           state=4;

           break;

           case Canvas.RIGHT:

           if(world.movingDown){

           currentImage=altSideImage;
           }else{

           currentImage=sideImage;
           }

           state=3;

           break;

           case Canvas.DOWN:

           // DOWN always shows the alt leap image, whatever movingDown is.
           currentImage=altLeapImage;
           state=2;

           break;

           case Canvas.FIRE:

           if(world.crouching){

           if(world.movingDown){

           currentImage=altCrouchImage;

           }else{

           currentImage=crouchImage;
           }

           state=5;
           }

           break;

           // Codes 14 to 18 are not Canvas game actions; 15, 16 and 17 all show the slide image
           // and share state 5 with crouch and jump.
           case 14:

           currentImage=splashImage;
           state=6;

           break;

           case 15:

           if(world.movingDown){

          currentImage=altSlideImage;
          }else{
          currentImage=slideImage;
          }

           state=5;

           break;

           case 16:

           if(world.movingDown){

           currentImage=altSlideImage;
           }else{
           currentImage=slideImage;
           }

           state=5;

           break;
           case 17:

    if(world.movingDown){

           currentImage=altSlideImage;
           }else{
           currentImage=slideImage;
           }

           state=5;

          break;
           case 18:

           if(world.movingDown){

           currentImage=altJumpImage;
           }else{
           currentImage=jumpImage;
           }

           state=5;

           break;


           }

       // Repeats the idle choice after the switch, so an unmatched code while idle still refreshes
       // the idle image to match movingDown.
       if(state==0){

       if(world.movingDown){

       currentImage=altIdleImage;
       }else{
       currentImage=idleImage;
       }

       }

}


      public void draw(Graphics graphics){

      // Walking right flips the frames horizontally and moves 6+7+7+7 = 27 pixels per eight
      // counter values, one step at each of the values 0, 2, 4 and 6.
      if(state==3&&world.walking){

      DirectGraphics dgr=DirectUtils.getDirectGraphics(graphics);

      if(world.frameCounter%8<2){

      if(world.frameCounter%8==0){

             world.playerX=world.playerX+6;
             }


      dgr.drawImage(this.frameA, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }else if(world.frameCounter%8<4){

      if(world.frameCounter%8==2){

             world.playerX=world.playerX+7;
             }
             dgr.drawImage(this.frameB, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }else if(world.frameCounter%8<6){

               if(world.frameCounter%8==4){

             world.playerX=world.playerX+7;
             }
             dgr.drawImage(this.frameC, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }else{

             if(world.frameCounter%8==6){

             world.playerX=world.playerX+7;
             }

            dgr.drawImage(this.frameD, world.playerX,world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }



      }else if(state==4&&world.walking){

      // Walking left draws the frames unflipped and moves 7 pixels at each of the same four
      // counter values, 28 per cycle.
      if(world.frameCounter%8<2){

      if(world.frameCounter%8==0){

             world.playerX=world.playerX-7;
             }

      graphics.drawImage(this.frameA, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }else if(world.frameCounter%8<4){

      if(world.frameCounter%8==2){

             world.playerX=world.playerX-7;
             }
             graphics.drawImage(this.frameB, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }else if(world.frameCounter%8<6){

            if(world.frameCounter%8==4){

             world.playerX=world.playerX-7;
             }

             graphics.drawImage(this.frameC, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }else{
             if(world.frameCounter%8==6){

             world.playerX=world.playerX-7;
             }

             graphics.drawImage(this.frameD, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }
      }else if(state==4){

      // Standing while facing left draws the side image flipped; standing right falls to the last
      // branch and draws it unflipped.
      DirectGraphics dgr=DirectUtils.getDirectGraphics(graphics);

      dgr.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }else if(state==6){

      // The splash is anchored at its vertical centre rather than at the feet like every other
      // image.
      graphics.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.VCENTER);

      }else{

      graphics.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }


}

}
