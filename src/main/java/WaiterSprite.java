/*
 * Keeps the waiter's station and food preparation. setState clears the highlights on the jar, the
 * food and the tables, then moves the sprite to the chosen station, highlights that station and
 * sets the given frame. While waiting is true at a food station, update counts ticks up to
 * stateDuration. It then puts the finished item, with frame orderType, into tray slot 16 or 17 of
 * the KitchenScreen. CustomerSprite reads state to tell which table the waiter serves, and it
 * lowers served when it takes an item.
 */
import javax.microedition.lcdui.Image;

/**
 * The waiter the user moves between the tables, the food stations and the jar.
 */
public final class WaiterSprite extends AnimatedSprite {


    private KitchenScreen game;
  
	/**
	 * 0 is the jar, 1 to 4 are the tables, 5 hotdog, 6 donut, 7 burger, 8 coffee and 9 punch;
	 * these match the cases in setState.
	 */
	public int state;
   
    public int timer;
    
    /**
     * True while an item is being prepared. KitchenScreen refuses table and jar moves while it is
     * set.
     */
    public boolean waiting;
    
    /**
     * Items on the trays; update caps it at 2 and CustomerSprite lowers it.
     */
    public int served;
    
    public  int orderType;

    /**
     * Ticks needed to prepare one item; resetRound lowers it by one each round, down to 4.
     */
    public int stateDuration;
    
    /**
     * Creates a new waiter sprite.
     *
     * @param f the frames to use
     * @param g the game to create the sprite for
     */
    public WaiterSprite(Image[] f, KitchenScreen g) {
        super(f);
        game=g;
        orderType=0;
        served=0;
        timer=0;
        state=0;
        setPosition(game.originX+55,game.originY+150);
        waiting=false;
        stateDuration=20;
    }
    
   public final void setState(int s, int f) {
	   // Every highlight is cleared first, so only the new station is highlighted afterwards.
	   game.jarSprite.setFrame(0);
	   game.coffeeSprite.setFrame(0);
	   game.punchSprite.setFrame(0);
	   game.donutSprite.setFrame(0);
	   game.hotdogSprite.setFrame(0);
	   game.burgerSprite.setFrame(0);
	   for(int i=0;i<4;i++) {
		   game.tableSprites[i].setFrame(0);
	   }
	   switch (s) {
	   		case 0:
	   			setPosition(game.originX+55,game.originY+150);
	   			game.jarSprite.setFrame(1);
	   			break;
	   		case 1:
	   			setPosition(game.originX-3,game.originY+46);
	   			game.tableSprites[0].setFrame(1);
	   			break;
	   		case 2:
	   			setPosition(game.originX+82,game.originY+46);
	   			game.tableSprites[1].setFrame(1);
	   			break;
	   		case 3:
	   			setPosition(game.originX-3,game.originY+85);
	   			game.tableSprites[2].setFrame(1);
	   			break;
	   		case 4:
	   			setPosition(game.originX+82,game.originY+85);
	   			game.tableSprites[3].setFrame(1);
	   			break;
	   		case 5:
	   			setPosition(game.originX+65,game.originY+150);
	   			game.hotdogSprite.setFrame(1);
	   			break;
	   		case 6:
	   			setPosition(game.originX+95,game.originY+150);
	   			game.donutSprite.setFrame(1);
	   			break;
	   		case 7:
	   			setPosition(game.originX+115,game.originY+150);
	   			game.burgerSprite.setFrame(1);
	   			break;
	   		case 8:
	   			setPosition(game.originX+105,game.originY+150);
	   			game.coffeeSprite.setFrame(1);
	   			break;
	   		case 9:
	   			setPosition(game.originX+105,game.originY+150);
	   			game.punchSprite.setFrame(1);
	   			break;
	   }
	   setFrame(f);
	   state=s;
   }
    
    public final void update() {
    	switch (state){
    		case 5: case 6: case 7:
		    	if(waiting) {
		    		timer++;
		    		if(timer>=stateDuration) {
		    			timer=0;
		    			waiting=false;
		    			served++;
		    			// The cap keeps the slot index at 16 or 17. Example: served going from 0
		    			// to 1 fills slot 16, from 1 to 2 fills slot 17, and a third item leaves
		    			// served at 2 and overwrites slot 17.
		    			if(served>=2) {served=2;}
		    			game.traySprites[16+(served-1)].setVisible(true);
		    			game.traySprites[16+(served-1)].setFrame(orderType);
		    		}
		    		// Hot food alternates frame 6 on every fourth tick with frame 5. Drinks below
		    		// alternate frames 4 and 3 on every tick.
		    		if(timer%4==0){
		    			setFrame(6);
		    		} else {
		    			setFrame(5);
		    		}
		    	}
		    	break;
		    	
    		case 8: case 9:
		    	if(waiting) {
		    		timer++;
		    		if(timer>=stateDuration) {
		    			timer=0;
		    			waiting=false;
		    			served++;
		    			if(served>=2) {served=2;}
		    			game.traySprites[16+(served-1)].setVisible(true);
		    			game.traySprites[16+(served-1)].setFrame(orderType);
		    		}
		    		if(timer%2==0){
		    			setFrame(4);
		    		} else {
		    			setFrame(3);
		    		}
		    	}
		    	break;
    	}
    }
}
