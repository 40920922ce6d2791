package app.obnodor;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite {


    Image idleImage;
    Image jumpImage;
    Image slideImage;
    Image fallImage;
    Image crouchImage;

    Image altIdleImage;
    Image hitImage;
    Image altSlideImage;
    Image altFallImage;
    Image altCrouchImage;
    Image climbImage;
    Image altClimbImage;
    Image ropeImage;

    Image currentImage;

    Image frameA;
    Image frameB;
    Image frameC;
    Image frameD;

    ImageRegistry imageBank;

    int state=0;

    GameCanvas world;


      public PlayerSprite(GameCanvas world,ImageRegistry imageBank){

      this.world=world;
      this.imageBank=imageBank;

      idleImage = imageBank.getImage(2);
      jumpImage = imageBank.getImage(3);
      slideImage=imageBank.getImage(9);
      fallImage= imageBank.getImage(12);
      crouchImage= imageBank.getImage(31);
      climbImage= imageBank.getImage(41);

      altIdleImage = imageBank.getImage(32);
      hitImage=imageBank.getImage(33);
      altSlideImage=imageBank.getImage(34);
      altFallImage= imageBank.getImage(35);
      altCrouchImage= imageBank.getImage(36);
      altClimbImage= imageBank.getImage(42);

      frameA= imageBank.getImage(26);
      frameB= imageBank.getImage(27);
      frameC= imageBank.getImage(29);
      frameD= imageBank.getImage(38);

      ropeImage= imageBank.getImage(13);


      }


     public void setState(int newState){

           switch (newState){

           case 0:
           state=0;

           if(world.movingRight){

           currentImage=altIdleImage;

           }else{

           currentImage=idleImage;
           }

           break;

           case 1:

           currentImage=jumpImage;

           state=1;

           break;

           case 2:

           if(world.movingRight){

           currentImage=altFallImage;
           }else{
           currentImage=fallImage;
           }

           state=4;

           break;

           case 5:

           if(world.movingRight){

           currentImage=altFallImage;
           }else{

           currentImage=fallImage;
           }

           state=3;

           break;

           case 6:

           currentImage=hitImage;
           state=2;

           break;

           case 8:

           if(world.dropHeld){

           if(world.movingRight){

           currentImage=altClimbImage;

           }else{

           currentImage=climbImage;
           }

           state=5;
           }

           break;

           case 14:

           currentImage=ropeImage;
           state=6;

           break;

           case 15:

           if(world.movingRight){

          currentImage=altSlideImage;
          }else{
          currentImage=slideImage;
          }

           state=5;

           break;

           case 16:

           if(world.movingRight){

           currentImage=altSlideImage;
           }else{
           currentImage=slideImage;
           }

           state=5;

           break;
           case 17:

    if(world.movingRight){

           currentImage=altSlideImage;
           }else{
           currentImage=slideImage;
           }

           state=5;

          break;
           case 18:

           if(world.movingRight){

           currentImage=altCrouchImage;
           }else{
           currentImage=crouchImage;
           }

           state=5;

           break;


           }

       if(state==0){

       if(world.movingRight){

       currentImage=altIdleImage;
       }else{
       currentImage=idleImage;
       }

       }

}


      public void draw(Graphics graphics){

      if(state==3&&world.fireHeld){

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



      }else if(state==4&&world.fireHeld){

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

      DirectGraphics dgr=DirectUtils.getDirectGraphics(graphics);

      dgr.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);

      }else if(state==6){

      graphics.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.VCENTER);

      }else{

      graphics.drawImage(currentImage, world.playerX, world.playerY, Graphics.HCENTER | Graphics.BOTTOM);

      }


}

}
