/*
 * Holds every sprite and background image the game draws, decoding all of them from the JAR's
 * /images folder once, when the registry is built. The game canvas receives this registry from the
 * midlet. Images are fetched through getImage by a numeric id rather than by field. Each id maps
 * to one field, and ids not listed return null, so callers must use exactly the numbers the switch
 * handles.
 */
package app.obnodor;

import javax.microedition.lcdui.Image;

public class ImageRegistry {

    private Image ship;
    private Image caretta;
    private Image monster;
    private Image squid;
    private Image moon;
    private Image landFar;
    private Image landNear;

    private Image eagle;

    /**
     * Four walking frames, returned for ids 26, 27, 29 and 38.
     */
    private Image walk1;
    private Image walk2;
    private Image walk3;
    private Image walk4;

    private Image heart;

    private Image splash;

    /**
     * Five weapon images, returned for ids 14 to 18 in order.
     */
    private Image weapon1;
    private Image weapon2;
    private Image weapon3;
    private Image weapon4;
    private Image weapon5;

    /**
     * Six images from dev1.png to dev6.png, returned for ids 2, 3, 9, 12, 31 and 41.
     */
    private Image dev1;
    private Image dev2;
    private Image dev3;
    private Image dev4;
    private Image dev5;
    private Image dev6;

    /**
     * The matching set loaded from files with an "o" suffix, such as dev1o.png, returned for ids
     * 32 to 36 and 42.
     */
    private Image devw1;
    private Image devw2;
    private Image devw3;
    private Image devw4;
    private Image devw5;
    private Image devw6;

    private Image dragonRight;
    private Image cat;
    private Image cat2;
    private Image eagle2;

    /**
     * Loaded from canon.png and canonfire.png and returned for ids 39 and 40.
     */
    private Image cannon;
    private Image cannonFire;

    public ImageRegistry() {
        // Loading is eager, so building a registry costs the decode time and memory of every
        // image.
        loadImages();
    }

    void loadImages(){
        // One try covers every load, so the first missing or bad file leaves that field and all
        // later ones null; the error is only printed.
        try{
        ship=Image.createImage("/images/ship.png");
        caretta=Image.createImage("/images/caretta.png");
        monster=Image.createImage("/images/monster.png");
        squid=Image.createImage("/images/squid.png");
        landFar=Image.createImage("/images/landfar.png");
        landNear=Image.createImage("/images/landnear.png");
        moon=Image.createImage("/images/moon.png");
        dev1=Image.createImage("/images/dev1.png");
        dev2=Image.createImage("/images/dev2.png");
        dev3=Image.createImage("/images/dev3.png");
        dev4=Image.createImage("/images/dev4.png");
        dev5=Image.createImage("/images/dev5.png");
        dev6=Image.createImage("/images/dev6.png");
        devw1=Image.createImage("/images/dev1o.png");
        devw2=Image.createImage("/images/dev2o.png");
        devw3=Image.createImage("/images/dev3o.png");
        devw4=Image.createImage("/images/dev4o.png");
        devw5=Image.createImage("/images/dev5o.png");
        devw6=Image.createImage("/images/dev6o.png");
        walk1=Image.createImage("/images/walk1.png");
        walk2=Image.createImage("/images/walk2.png");
        walk3=Image.createImage("/images/walk3.png");
        walk4=Image.createImage("/images/walk4.png");
        splash=Image.createImage("/images/splash.png");
        // The heart image comes from kalp.png and is returned for id 11.
        heart=Image.createImage("/images/kalp.png");
        weapon1=Image.createImage("/images/weapon1.png");
        weapon2=Image.createImage("/images/weapon2.png");
        weapon3=Image.createImage("/images/weapon3.png");
        weapon4=Image.createImage("/images/weapon4.png");
        weapon5=Image.createImage("/images/weapon5.png");
        dragonRight=Image.createImage("/images/dragonr.png");
        eagle=Image.createImage("/images/eagle.png");
        eagle2=Image.createImage("/images/eagle2.png");
        cat=Image.createImage("/images/cat.png");
        cat2=Image.createImage("/images/cat2.png");
        cannon=Image.createImage("/images/canon.png");
        cannonFire=Image.createImage("/images/canonfire.png");
        }catch(Exception ex){
        System.out.println("!!!*** Image LOADING PROBLEM!!!!!"+ex.toString());
        }
    }

    /**
     * Maps an id to its image with a switch. Ids are not contiguous: for example 32 gives devw1
     * from dev1o.png, while 1, 19, 20, 21, 23 and 24 give null.
     */
    Image getImage(int id){
        Image i=null;

    	switch (id) {
			case 2: i=dev1;
			break;
			case 3: i=dev2;
            break;
			case 9: i=dev3;
            break;
			case 12: i=dev4;
            break;
			case 31: i=dev5;
            break;
			case 41: i=dev6;
            break;
            case 32: i=devw1;
            break;
            case 33: i=devw2;
            break;
            case 34: i=devw3;
            break;
            case 35: i=devw4;
            break;
            case 36: i=devw5;
            break;
            case 42: i=devw6;
            break;
			// Id 0 is the ship, 13 the splash image, and 4 to 8 and 10 the sea creatures, land
			// layers and moon.
			case 0: i=ship;
            break;
			case 13: i=splash;
            break;
            case 11: i=heart;
            break;
			case 4: i=caretta;
            break;
			case 5: i=monster;
            break;
			case 6: i=squid;
            break;
			case 7: i=landFar;
            break;
			case 8: i=landNear;
                    break;
			case 10: i=moon;
            break;
            case 14: i=weapon1;
            break;
            case 15: i=weapon2;
            break;
            case 16: i=weapon3;
            break;
            case 17: i=weapon4;
            break;
            case 18: i=weapon5;
            break;
            case 25: i=eagle;
            break;
            case 30: i=eagle2;
            break;
            case 22: i=dragonRight;
            break;
            case 28: i=cat;
            break;
            case 37: i=cat2;
            break;
            case 26: i=walk1;
            break;
            case 27: i=walk2;
            break;
            case 29: i=walk3;
            break;
            case 38: i=walk4;
            break;
            case 39: i=cannon;
            break;
            case 40: i=cannonFire;
            break;
            }

        return i;
    }
}
