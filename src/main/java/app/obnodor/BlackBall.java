/*
 * Animates one black ball in a lane. It rises, pauses at a top that depends on its lane, then
 * falls with steps that shrink as it nears maxY, and it is drawn as a disc that grows as it falls.
 * update() moves the ball and, while it falls, tests it against the player's position on the
 * shared GameCanvas. draw() shows a splash once the ball passes maxY, or the hit image if it was
 * caught, and after five such draws marks it finished. The two calls must alternate, because only
 * draw() sets landed, and landed is what stops update() moving the ball.
 */
package app.obnodor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlackBall extends ListNode {

    Image splashImage;

    Image hitImage;

    public int index;

    public int y = 0;

    static final int STATE_INITIAL = 0;

    static final int STATE_FINAL = 1;

    /**
     * STATE_INITIAL until finish() sets STATE_FINAL; it is 0 by default, so the constructor does
     * not set it.
     */
    protected int phase;

    protected int maxY = 0;

    /**
     * 0 is rising, 2 is pausing at the top and 1 is falling; both update() and draw() branch on
     * it.
     */
    protected int motion = 0;

    protected boolean landed = false;

    public boolean caught = false;

    protected int laneOffset = 0;

    /**
     * Counts draws after landing or a catch; the fifth of these ends the ball.
     */
    protected int frame;
    
    /**
     * Counts the updates spent in the pause at the top.
     */
    protected int tick;

    protected int hitX = 0;

    protected int nearThreshold;

    protected int midThreshold;

    protected int farThreshold = 0;

    private int lane = 0;

    public int value = 0;

    public  GameCanvas world;

    public BlackBall() {

    }

    public BlackBall(GameCanvas world, ImageRegistry imageBank, int index,
            int y, int maxY, int lane) {
        this.index = index;

        this.y = y;

        this.splashImage = imageBank.getImage(13);

        this.hitImage = imageBank.getImage(28);

        this.lane = lane;

        this.maxY = maxY;

        this.world = world;

        this.computeLaneOffset();

        // Splits the span from laneOffset to maxY into four bands that set the fall speed and the
        // disc size. For example, lane 1 with maxY 100 gives laneOffset 4, a quarter of 24 and
        // thresholds 28, 52 and 76; integer division drops any remainder into the last band.
        int thresh = (this.maxY - this.laneOffset) / 4;

        this.nearThreshold = this.laneOffset + thresh;

        this.midThreshold = this.laneOffset + 2 * thresh;

        this.farThreshold = this.laneOffset + 3 * thresh;
    }

    void finish() {

        this.phase = BlackBall.STATE_FINAL;
    }

    int getPhase() {

        return this.phase;
    }

    public int getLane() {

        return this.lane;
    }

    protected void checkCatch() {

        // Uses the same +15 offset as draw(), so the catch is tested where the ball is drawn.
        int correctedX=(world.hitX + 15);

        // A catch needs the player within 10 pixels across of the ball's x plus 6, in the same
        // lane, and within 15 pixels in height.
        if (Math.abs(correctedX + 6 - world.playerX) <= 10 && world.lane == lane && Math.abs(this.y-world.playerY)<=15) {

            this.caught = true;

            this.hitX = correctedX;

            // Takes input away from the player on the shared canvas once the ball is caught.
            world.inputEnabled = false;

        }
    }

    public void update() {

        // Reaching or passing the top starts the fall, and landing exactly on it starts the pause
        // instead. Rising moves y by 2, so a ball that steps past laneOffset rather than onto it
        // skips the pause.
        if (this.y <=this.laneOffset) {

            this.motion = 1;
        }

        if(this.y==this.laneOffset){
        
        this.motion=2;
        
        }

        if (this.y > this.laneOffset && this.motion == 0) {

            this.motion = 0;
        }

        if (this.motion == 0) {

            this.y = this.y - 2;
            
        } else if(this.motion == 2){

            // The pause lasts four updates: tick goes from 1 to 4, and the fourth update switches
            // to falling.
            tick++;
            
            if(tick>3){

             this.motion=1;
             
             tick=0;
             
             // Stepping one below the top stops the next update from seeing y == laneOffset and
             // starting the pause again.
             this.y++;
            
            }
            
        }else if (this.motion == 1 && !this.landed) {

            // Steps are 7, 6 and 5 through the three bands, then 3 below farThreshold, so the ball
            // slows as it approaches maxY.
            if (this.y <= nearThreshold) {

                this.y = this.y + 7;
            } else if (this.y <= midThreshold && this.y > nearThreshold) {

                this.y = this.y + 6;
            } else if (this.y <= farThreshold && this.y > midThreshold) {

                this.y = this.y + 5;
            } else {

                this.y = this.y + 3;
            }
            
            // The catch is tested only after a fall step, never while the ball rises or pauses.
            checkCatch();

        }
    }
    
    /**
     * Lanes other than 1 to 6 leave laneOffset as it was, which is 0 for a new ball.
     */
    public void computeLaneOffset(){

        if(this.lane==6){

               this.laneOffset=-7;

        }else if(this.lane==5){

               this.laneOffset=-4;

        }else if(this.lane==4){

               this.laneOffset=-1;

        }else if(this.lane==3){

               this.laneOffset=0;

        }else if(this.lane==2){

               this.laneOffset=2;

        }else if(this.lane==1){

               this.laneOffset=4;

        }
    }

    public void draw(Graphics graphics) {

            int correctedX=(world.hitX + 15);

            // In flight means rising, pausing, or falling but not yet past maxY, and also not
            // caught; in any other case the landing branch runs.
            if (((this.y <= this.maxY && this.motion == 1) || this.motion == 0||this.motion==2) && !this.caught) {

                    graphics.setColor(0, 0, 0);

                    // Discs are 4 wide while the ball is up, then 6, 8, 9 and 10 across the fall
                    // bands, with x and y as the top-left corner.
                    if (this.motion == 0|| this.motion==2) {

                        graphics.fillArc(correctedX, this.y, 4, 4, 0, 360);
                        
                    } else if (this.motion == 1 && this.y < nearThreshold) {

                        graphics.fillArc(correctedX, this.y, 6, 6, 0, 360);
                    } else if (this.motion == 1 && this.y < midThreshold) {

                        graphics.fillArc(correctedX, this.y, 8, 8, 0, 360);
                    } else if (this.motion == 1 && this.y < farThreshold) {

                        graphics.fillArc(correctedX, this.y, 9, 9, 0, 360);
                    } else {

                        graphics.fillArc(correctedX, this.y, 10, 10, 0, 360);
                    }

            } else {

                if (!this.caught) {

                    graphics.drawImage(splashImage, correctedX - 10, this.y - 10,
                            Graphics.TOP | Graphics.LEFT);
                }else if (this.caught) {

                    graphics.drawImage(this.hitImage, this.hitX,
                            this.y - 20,Graphics.TOP | Graphics.LEFT);

                    if(this.frame==4){
                        
                        // On the fifth landing draw, a caught ball resets the player on the shared
                        // canvas just before finish().
                        world.resetPosition();
                    }

                }

                // Set here rather than in update(), so the fall stops only after the first draw
                // past maxY.
                landed = true;

                this.frame++;

                // frame counts 0 to 4 across five landing draws and reaches 5 on the fifth, which
                // finishes the ball; later draws carry frame past 5 without calling finish()
                // again.
                if (this.frame == 5) {

                    this.finish();
                }

            }
        }
}
