import javax.microedition.lcdui.Image;

/**
 * A customer that takes a seat, shows an order, waits to be served and
 * then pays at the jar.
 */
public final class CustomerSprite extends AnimatedSprite {

    private KitchenScreen game;
  
    public int state;
  
    public int timer;

    private int seat;
    
    public int queueIndex;
    
    public  int orderType;
    
    public int stateDuration;

    public boolean showingTray;
    
    /**
     * Creates a new CustomerSprite.
     *
     * @param i the frames to use
     * @param g the game to create the customer sprite for
     * @param s the seat of the customer
     */
    public CustomerSprite(Image[] i, KitchenScreen g, int s) {
        super(i);
        game = g;
        seat=s;
        setVisible(false);
        setPosition(game.originX+120,game.originY);
        defineReferencePixel(getWidth() / 2, getHeight() / 2);
        // Starts hidden and idle in state 8 until the screen moves it to state 0; the timer starts
        // at customerStartTimer, so with duration 75 the first wait lasts only 35 ticks.
        state=8;
        timer=game.customerStartTimer;
        queueIndex=0;
        orderType=0;
        showingTray=false;
        // Odd seats face the other way, so the two customers on each side of a table face each
        // other.
        switch (s){
        	case 1:
        	case 3:
        	case 5:
        	case 7:
        	case 9:
        	case 11:
        	case 13:
        	case 15:
        		setTransform(TRANS_MIRROR);
        		break;
        }
        // Base length of each phase in ticks; the order phases below last twice this, and each
        // round shortens it.
        stateDuration=75;
    }

    /**
     * Moves the customer to its seat.
     */
    private void updatePosition() {
    	// Four seats per table: odd seats sit 31 px right of the even seat, and the second pair 15
    	// px lower. Seats 0-3 are top left, 4-7 top right, 8-11 bottom right and 12-15 bottom
    	// left.
    	switch (seat) {
        	case 0:
        		setPosition(game.originX+18,game.originY+45);
        		break;
        	case 1:
        		setPosition(game.originX+18+31,game.originY+45);
        		break;
        	case 2:
        		setPosition(game.originX+18,game.originY+45+15);
        		break;
        	case 3:
        		setPosition(game.originX+18+31,game.originY+45+15);
        		break;
        	case 4:
        		setPosition(game.originX+23+80,game.originY+45);
        		break;
        	case 5:
        		setPosition(game.originX+23+31+80,game.originY+45);
        		break;
        	case 6:
        		setPosition(game.originX+23+80,game.originY+45+15);
        		break;
        	case 7:
        		setPosition(game.originX+23+31+80,game.originY+45+15);
        		break;
        	case 8:
        		setPosition(game.originX+23+80,game.originY+45+40);
        		break;
        	case 9:
        		setPosition(game.originX+23+31+80,game.originY+45+40);
        		break;
        	case 10:
        		setPosition(game.originX+23+80,game.originY+45+40+15);
        		break;
        	case 11:
        		setPosition(game.originX+23+31+80,game.originY+45+40+15);
        		break;
        	case 12:
        		setPosition(game.originX+18,game.originY+45+40);
        		break;
        	case 13:
        		setPosition(game.originX+18+31,game.originY+45+40);
        		break;
        	case 14:
        		setPosition(game.originX+18,game.originY+45+40+15);
        		break;
        	case 15:
        		setPosition(game.originX+18+31,game.originY+45+40+15);
        		break;
        		
    	};
    }

    /**
     * Takes a matching item from the waiter's trays when the waiter stands
     * at this customer's table.
     */
    private void updateTray() {
    	// Waiter state that means standing at this seat's table; it must match the positions in
    	// WaiterSprite.setState.
    	int waiterState=0;
    	switch (seat) {
	    	case 0:
	    	case 1:
	    	case 2:
	    	case 3:
	    		waiterState=1;
	    		break;
	    	case 4:
	    	case 5:
	    	case 6:
	    	case 7:
	    		waiterState=2;
	    		break;
	    	case 8:
	    	case 9:
	    	case 10:
	    	case 11:
	    		waiterState=4;
	    		break;
	    	case 12:
	    	case 13:
	    	case 14:
	    	case 15:
	    		waiterState=3;
	    		break;
	    	default:
	    		return;
    	}
		if(game.waiter.state==waiterState) {
			// Tray 16 is checked first, so when both trays hold this order only tray 16 is given.
			if(game.traySprites[16].getFrameIndex()==orderType && game.traySprites[16].isVisible()) {
				state=5; timer=0;
				game.traySprites[16].setVisible(false);
				game.waiter.served--;
				// The served count never goes below 0.
				if(game.waiter.served<0) {
					game.waiter.served=0;
				}
			}  else if(game.traySprites[17].getFrameIndex()==orderType && game.traySprites[17].isVisible()) {
				state=5; timer=0;
				game.traySprites[17].setVisible(false);
				game.waiter.served--;
				if(game.waiter.served<0) {
					game.waiter.served=0;
				}
			} 
			// Keeps a remaining item in the first slot, because the waiter places the next item at
			// slot 16 + served - 1.
			if(game.traySprites[16].isVisible()==false &&  game.traySprites[17].isVisible()){
				game.traySprites[17].setVisible(false);
				game.traySprites[16].setVisible(true);
				game.traySprites[16].setFrame(game.traySprites[17].getFrameIndex());
			}
		}
    }
    
    /**
     * Advances the customer one tick: 8 idle, 0 arriving, 2 seated, 3 and 4 showing the order, 5
     * served, 6 queueing at the jar, 1 leaving unserved at the jar, 7 moving out.
     */
    public final void update() {

    	switch(state){
    		case 0: // Arrived, waiting to be seated
    			setFrame(0);
    			if(isVisible()==true) {
	    			timer++;
	    			if(timer>=stateDuration){
	    				timer=0;
	    				state=2;
	    			}
    			}
    			break;
    		case 1:
    			setFrame(1);
    			// Paying while the waiter is at the jar in state 1 gives 3 per order step:
    			// orderType 2 pays 9.
    			if(game.waiter.state==0){
    				game.queueLength--;
    				if(game.queueLength<0){
    					game.queueLength=0;
    				}
    				state=7;
    				game.earned+=((orderType+1)*3);
    				game.playPayMusic();
    			}
    			timer++;
    			if(timer>=stateDuration){
    				timer=0;
    				// Leaving unpaid also frees the place at the jar, unless it was paid this tick.
    				if(state==1){
    					game.queueLength--;
    					if(game.queueLength<0){
    						game.queueLength=0;
    					}
    				}
    				state=7;
    			}
    			break;
    		case 2: // Seated, the order comes next
    			setFrame(2);
    			updatePosition();
    			timer++;
    			if(timer>=stateDuration){
    				timer=0;
    				state=3;
    				orderType = game.random.nextIndex(4);
    			}
    			break;
    		case 3: // Showing the order
    			setFrame(3);
    			updatePosition();
    			showingTray=true;
    			updateTray();
    			timer++;
    			// Each order phase lasts twice stateDuration, 150 ticks at 75, so an order waits
    			// up to 300 ticks before the customer leaves.
    			if(timer>=stateDuration<<1){
    				timer=0;
    				state=4;
    			}
    			break;
    		case 4:
    			setFrame(4);
    			updatePosition();
    			updateTray();
    			timer++;
    			if(timer>=stateDuration<<1){
    				timer=0;
    				state=7;
    				showingTray=false;
    			}
    			break;
    		case 5: // Order served
    			updatePosition();
    			showingTray=false;
    			timer++;
    			if(timer>=stateDuration){
    				timer=0;
    				state=6;
    				// queueLength is the number of customers queueing and gives this customer's
    				// queue place; past 15 it wraps to 0.
    				game.queueLength++;
    				if(game.queueLength>15){
    					game.queueLength=0;
    				}
    				queueIndex=game.queueLength;
    			}
    			// The timer is a multiple of 5 → frame 6, otherwise a multiple of 3 → frame 5,
    			// otherwise the frame stays as it was.
    			if(timer%5==0){
    				setFrame(6);
    			} else if(timer%3==0){
    				setFrame(5);
    			} 
    			break;
    		case 6: // Waiting in queue to pay
    			setFrame(0);
    			// Each queue place is 5 px higher: queueIndex 3 stands 15 px above place 0.
    			setPosition(game.originX+75,game.originY+110+(queueIndex*-5));
    			if(game.waiter.state==0){
    				game.queueLength--;
    				if(game.queueLength<0){
    					game.queueLength=0;
    				}
    				state=7;
    				// Paying from the queue gives 5 per order step: orderType 2 pays 15.
    				game.earned+=((orderType+1)*5);
    				game.playPayMusic();
    			}
    			timer++;
    			if(timer>=stateDuration){
    				timer=0;
    				// An unpaid queuer moves to state 1 and leaves after one more stateDuration.
    				state=1;
    			}
    			break;
    		case 7: // Move Out
    			setVisible(false);
    			setPosition(game.originX+120,game.originY);
    			queueIndex=0;
    			state=8;
    			break;
    		case 8:
    			setVisible(false);
    			break;
    	}
    }
    
}
