/*
 * Runs one round of the restaurant game. init loads every image, sprite and sound and places them
 * relative to the play-area origin, and it must run before any other method here. Each tick,
 * updateGame advances the closing clock, updates the waiter and all sixteen customers, and starts
 * new customers. handleKey turns key presses into waiter moves or food preparation. render paints
 * the scene, and resetRound prepares the next round with a higher target and faster customers and
 * waiter. The waiter and customers read and change the shared fields queueLength, earned, waiter
 * and traySprites directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Presents the main gameplay screen.
 */
public final class KitchenScreen extends GameState {

    /**
     * Top-left corner of the play area.
     */
    public int originX;
    /**
     * Set in init so that the fixed-size play area is centred on the screen; every sprite position
     * is an offset from this corner.
     */
    public int originY;

    private Image backgroundImage = null;

    /**
     * Food and jar sprites use frame 0 when idle and frame 1 when highlighted;
     * WaiterSprite.setState switches them.
     */
    public AnimatedSprite jarSprite = null;
    public AnimatedSprite coffeeSprite = null;
    public AnimatedSprite punchSprite = null;
    public AnimatedSprite donutSprite = null;
    public AnimatedSprite hotdogSprite = null;
    public AnimatedSprite burgerSprite = null;
    
    /**
     * The four tables, which WaiterSprite highlights with frame 1 when the waiter stands at one.
     */
    public AnimatedSprite[] tableSprites = null;
    /**
     * Slots 0 to 15 are the order bubbles over the customers with the same index. Slots 16 and 17
     * are the two items the waiter carries: WaiterSprite fills them and CustomerSprite takes from
     * them.
     */
    public AnimatedSprite[] traySprites = null;
    
    private Image machineImage = null;
    
    private Image traysImage = null;
    
    public WaiterSprite waiter = null;

    private CustomerSprite[] customers = null;

    public IndexRandom random= null;
    
    /**
     * Starting value of each customer's timer. Counting up from 40 makes a new customer's first
     * wait shorter than a full stateDuration.
     */
    public int customerStartTimer;
    
    /**
     * The number of customers queueing at the jar. CustomerSprite keeps it between 0 and 15, and
     * handleKey uses 15 minus it as a seat index.
     */
    public int  queueLength;
    
    /**
     * orderTimer counts ticks between arrivals. nextCustomer is the seat that was last tried and
     * counts down from a random start.
     */
    private int orderTimer;
    private int nextCustomer;
    
    private AnimatedSprite clockSprite = null;
    
    /**
     * Ticks elapsed in the round; the round ends once it passes 2250.
     */
    private int tick;
    /**
     * Clock frame from 0 to 8; at 8 the "Closing soon!" text is shown.
     */
    private int closingLevel;
    
    /**
     * Earnings needed to win the round; resetRound raises it.
     */
    private int target;
    
    /**
     * Money taken in this round; CustomerSprite adds to it when a customer pays.
     */
    public int earned;
  
    private SoundPlayer silverMusic = null;
    private SoundPlayer dieMusic = null;
    private SoundPlayer winMusic = null;
    private SoundPlayer payMusic = null;

    /**
     * Creates a new KitchenScreen.
     *
     * @param a the app this gameplay state is associated with
     */
    public KitchenScreen(BurgerEmpire a) {
        super(a);
    }

    /**
     * Responds to initialization by setting the texts and loading the
     * images, sprites and music.
     */
    public final void init() {
        textColor=0xFFFFFF00;
    	// Set title, help and key texts.
        titles[1] = "BRIGHTFIELD GAMES";
        helpText = "Serve loyal customers by giving correct food as per they order.";
        titles[6] = "";
        titles[7] = "";
        keyLabels = new String[18];
        keyLabels[0] = "1, 2, 4, 5";
        keyLabels[1] = "to Tables";
        keyLabels[2] = "3";
        keyLabels[3] = "make Coffee";
        keyLabels[4] = "6";
        keyLabels[5] = "make Juice";
        keyLabels[6] = "9";
        keyLabels[7] = "make Burger";
        keyLabels[8] = "8";
        keyLabels[9] = "make Donut";
        keyLabels[10] = "7";
        keyLabels[11] = "make Hotdog";
        keyLabels[12] = "0";
        keyLabels[13] = "to Jar";
        keyLabels[14] = "*";
        keyLabels[15] = "Menu";
        keyLabels[16] = "#";
        keyLabels[17] = "Pause";
        // Prepare backdrop and interface sprites.
        originX = centerX - width / 2;
        originY = centerY - height / 2;
        
        customerStartTimer=40;
        queueLength=0;
        setProgress(10);
        backgroundImage = ImageUtil.loadImage("/background.png");
        machineImage = ImageUtil.loadImage("/machine.png");
        jarSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/jar.png"), 1, 6));
        jarSprite.setPosition(originX+60,originY+145);
        coffeeSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/coffee.png"), 1, 2));
        coffeeSprite.setPosition(originX+147,originY+122);
        punchSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/punch.png"), 1, 2));
        punchSprite.setPosition(originX+147,originY+140);
        donutSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/donut.png"), 1, 2));
        donutSprite.setPosition(originX+115,originY+145);
        hotdogSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/hotdog.png"), 1, 2));
        hotdogSprite.setPosition(originX+90,originY+145);
        burgerSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/burger.png"), 1, 2));
        burgerSprite.setPosition(originX+150,originY+160);
        setProgress(30);
        
        tableSprites = new AnimatedSprite[4];
        for(int i=0;i<4;i++) {
        	// Each table loads its own copy of the image and splits it into two frames, normal and
        	// highlighted.
        	tableSprites[i]=new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/table.png"), 2, 1));
        }
        tableSprites[0].setPosition(originX+20+10,originY+75);
        tableSprites[1].setPosition(originX+100+15,originY+75);
        tableSprites[2].setPosition(originX+20+10,originY+115);
        tableSprites[3].setPosition(originX+100+15,originY+115);

        traysImage = ImageUtil.loadImage("/trays.png");
        traySprites = new AnimatedSprite[18];
        // Only the first sixteen slots use the small bubble image and start hidden; slots 16 and
        // 17 are set up just below.
        for(int i=0;i<16;i++) {
        	traySprites[i]=new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/small2.png"), 1, 5));
        	traySprites[i].setVisible(false);
        }
        traySprites[16]=new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/small.png"), 1, 5));
        traySprites[17]=new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/small.png"), 1, 5));
        // The two carried items sit over the tray image drawn at originY+170.
        traySprites[16].setPosition(originX+7,originY+168);
        traySprites[17].setPosition(originX+27,originY+168);
        traySprites[16].setVisible(false);
        traySprites[17].setVisible(false);
        
        setProgress(60);
        waiter = new WaiterSprite(ImageUtil.split(ImageUtil.loadImage("/alyssa2.png"), 2, 4), this);
        customers = new CustomerSprite[16];
        random = new IndexRandom();
        for (int i = 0; i < 16; ++i) {
        	// The image for each customer comes from random.nextIndex(3) plus 2, so customers
        	// differ in appearance. The loop index becomes the customer's seat.
        	customers[i] = (new CustomerSprite(ImageUtil.split(ImageUtil.loadImage("/nanat" + (random.nextIndex(3) + 2) + ".png"), 2, 4), this, i));
        }
        setProgress(80);
        orderTimer=0;
        // Arrivals start from a random seat because updateGame decrements nextCustomer before
        // using it.
        nextCustomer = random.nextIndex(15);   
        
        clockSprite = new AnimatedSprite(ImageUtil.split(ImageUtil.loadImage("/clock.png"), 1, 9));
        clockSprite.defineReferencePixel(getWidth() / 2, getHeight() / 2);
        clockSprite.setPosition(originX + 3, originY + 3);
        tick = 0;
        closingLevel = 0;
        clockSprite.setFrame(0);
        
        target=200;
        earned=0;
        setProgress(95);
        
        // Twenty-four frames per second; all tick counts in this class and in the sprites are
        // measured at this rate.
        frameRate = 24;

        // Load music.
        silverMusic = new SoundPlayer("/silverb.mid", true);
        dieMusic = new SoundPlayer("/die.mid", false);
        winMusic = new SoundPlayer("/win.mid", false);
        payMusic = new SoundPlayer("/pay.mid", false);
        // Start kitchen music.
        startMusic(silverMusic);

        setProgress(100);
    }

    /**
     * Applies the sound settings to the music.
     */
    public final void applySound() {
           silverMusic.setVolume(musicVolume);
           dieMusic.setVolume(musicVolume);
           winMusic.setVolume(musicVolume);
           // The pay sound uses its own volume setting, payVolume, while the other three use
           // musicVolume.
           payMusic.setVolume(payVolume);
       }


    /**
     * Resets the trays, clock, customers and waiter for the next round,
     * raising the target and speeding up the customers and the waiter.
     */
    public final void resetRound() {
    	// The queue is emptied first because every customer is forced back to the idle state 8
    	// below, so nobody stays at the jar.
    	queueLength=0;
    	
    	for(int i=0;i<16;i++) {
    		traySprites[i].setVisible(false);
    	}
    	traySprites[16].setVisible(false);
    	traySprites[17].setVisible(false);
    	
    	orderTimer=0;
        nextCustomer = random.nextIndex(15);
        tick = 0;
        closingLevel = 0;
        clockSprite.setFrame(0);
        
        // The new target adds a tenth of this round's earnings. Example: target 200 and earned 250
        // give a target of 225.
        target=target+(earned/10);
        earned = 0;
       
        for(int i=0;i<16;i++) {
    		customers[i].setVisible(false);
    		customers[i].setPosition(originX+120,originY);
    		customers[i].state=8;
    		customers[i].timer=customerStartTimer;
    		customers[i].queueIndex=0;
    		customers[i].orderType=0;
    		customers[i].showingTray=false;
    		// Each round makes every customer phase 3 ticks shorter (75, then 72, then 69). The
    		// arrival interval in updateGame reads customers[0].stateDuration, so arrivals speed
    		// up too.
    		customers[i].stateDuration=customers[i].stateDuration-3;
    	}
        waiter.timer=0;
        waiter.state=0;
        waiter.orderType=0;
        waiter.served=0;
        waiter.setPosition(originX+55,originY+150);
        waiter.waiting=false;
        // Preparation time drops by one tick per round, from 20 down to no less than 4.
        waiter.stateDuration=waiter.stateDuration-1;
        if(waiter.stateDuration<=4) {
        	waiter.stateDuration=4;
        }
    }

    /**
     * Processes a game tick.
     *
     * Ends the round when the time is up, advances the clock and updates the
     * waiter and the customers.
     */
    public final void updateGame() {
    	
    	tick++;
    	// Once the time is up, tick is held at 2251 so that every later call takes this branch.
    	// The next screen is 16 when earned reaches target and 14 otherwise.
    	if(tick>2250){
    		tick=2251;
			if(earned>=target){
				nextScreen=16;
				score+=earned;
				playMusic(winMusic);
			} else if(earned<target){
				nextScreen=14;
				score+=earned;
				playMusic(dieMusic);
			} 
    	} 
    	
		// Example: the clock steps at ticks 250, 500 and so on up to 2000, where it reaches frame
		// 8; the step at 2250 stays at 8 because of the cap.
		if(tick%250==0){
			closingLevel++;
			if(closingLevel>8){closingLevel=8;}
			clockSprite.setFrame(closingLevel);
		} 
		
		// Tick stays at or below 2251, so the waiter and customers freeze once the round is over.
		if(tick<2251){
	        waiter.update();
	        
	        for (int i = 0; i < 16; ++i) {
	        	customers[i].update();
	        	if(customers[i].showingTray==true) {
	        		// The bubble sits 8 pixels right of the customer and 10 pixels above, and its
	        		// frame is the ordered item. It must follow update, which is where showingTray
	        		// and orderType change.
	        		traySprites[i].setPosition(customers[i].getX()+8,customers[i].getY()-10);
	        		traySprites[i].setVisible(true);
	        		traySprites[i].setFrame(customers[i].orderType);
	        	} else if(customers[i].showingTray==false) {
	        		traySprites[i].setVisible(false);
	        	}
	        }
	        // When no customer is waiting at the jar (state 6), the queue count is reset so that
	        // it cannot drift out of step with the customers.
	        if(customers[0].state!=6 &&
	        		customers[1].state!=6 &&
	        		customers[2].state!=6 &&
	        		customers[3].state!=6 &&
	        		customers[4].state!=6 &&
	        		customers[5].state!=6 &&
	        		customers[6].state!=6 &&
	        		customers[7].state!=6 &&
	        		customers[8].state!=6 &&
	        		customers[9].state!=6 &&
	        		customers[10].state!=6 &&
	        		customers[11].state!=6 &&
	        		customers[12].state!=6 &&
	        		customers[13].state!=6 &&
	        		customers[14].state!=6 &&
	        		customers[15].state!=6){
	        	queueLength=0;
	        }
	        orderTimer++;
	        // A new arrival is tried every stateDuration plus 1 ticks of customer 0, which is 76
	        // ticks in the first round. Seats are tried in descending order and wrap from 0 to 15.
	        // A seat that is still busy is skipped for this interval, and no other seat is tried.
	        if(orderTimer>customers[0].stateDuration){
	        	orderTimer=0;
	        	nextCustomer--;
	        	if(nextCustomer<0){
	        		nextCustomer=15;
	        	}
	        	if(customers[nextCustomer].state==8){
		        	customers[nextCustomer].state=0;
		        	customers[nextCustomer].setVisible(true);
	        	}
	        } 
		}
        
    }


    /**
     * Responds to key presses by moving the waiter or preparing food.
     *
     * @param k game action
     * @param i key code
     */
    public final void handleKey(int k, int i) {
    	// k and i are checked separately, so one press can match both a game-action case and a
    	// key-code branch below.
    	switch(k){
    		case UP:
    			// Moves to a table are refused while the waiter is preparing food, so a
    			// preparation cannot be left half-done.
    			if(waiter.waiting==false){
    				waiter.setState(2,1);
    			}
    			break;
    		case LEFT:
				if(waiter.waiting==false){
	    			waiter.setState(3,1);
	    		}
    			break;
    		case RIGHT:
    			// Preparation starts only while served is below 3. waiting and orderType are still
    			// set either way, so they must stay after the move. orderType is the frame index
    			// of the item, and a customer matches it against its order.
    			if(waiter.served<3){
    				waiter.setState(9,3); //Juice
    			}
    			waiter.waiting=true;
    			waiter.orderType=1;
    			break;
    		case DOWN:
    			if(waiter.served<3){
    				waiter.setState(6,5); //Donut
    			}
    			waiter.waiting=true;
    			waiter.orderType=2;
    			break;
    		case FIRE:
				if(waiter.waiting==false){
	    			waiter.setState(4,1);
	    		}
    			break;
    	}
    	if(i==KEY_NUM1){	//Table 1
    		if(waiter.waiting==false){
    			waiter.setState(1,1);
    		}
    	} else if(i==KEY_NUM2){	//Table 2
    		if(waiter.waiting==false){
    			waiter.setState(2,1);
    		}
    	} else if(i==KEY_NUM3){	//Coffee
    		if(waiter.served<3){
    			waiter.setState(8,3); //Coffee
    		}
    		waiter.waiting=true;
    		waiter.orderType=0;
    	} else if(i==KEY_NUM4){	//Table 3
    		if(waiter.waiting==false){
    			waiter.setState(3,1);
    		}
    	} else if(i==KEY_NUM5){	//Table 4
    		if(waiter.waiting==false){
    			waiter.setState(4,1);
    		}
    	} else if(i==KEY_NUM6){	//Juice
    		if(waiter.served<3){
    			waiter.setState(9,3); //Juice
    		}
    		waiter.waiting=true;
    		waiter.orderType=1;
    	} else if(i==KEY_NUM7){	//Hotdog
    		if(waiter.served<3){
    			waiter.setState(5,5); //Hotdog
    		}
    		waiter.waiting=true;
    		waiter.orderType=3;
    	} else if(i==KEY_NUM8){	//Donut
    		if(waiter.served<3){
    			waiter.setState(6,5); //Donut
    		}
    		waiter.waiting=true;
    		waiter.orderType=2;
    	} else if(i==KEY_NUM9){	//Burger
    		if(waiter.served<3){
    			waiter.setState(7,5); //Burger
    		}
    		waiter.waiting=true;
    		waiter.orderType=4;
    	} else if(i==KEY_NUM0){	//Jar
    		if(waiter.waiting==false){
    			// Moving to the jar sets state 0, and CustomerSprite treats that state as the
    			// signal to take payment.
    			waiter.setState(0,2);
    		}
    		// queueLength stays in 0 to 15, so 15 - queueLength is always a valid seat; every
    		// queueing customer then moves one place forward, not below 0.
    		if(customers[15-queueLength].state==6){
    			customers[15-queueLength].state=7;
    		}
    		for(int j=0;j<16;j++){
    			if(customers[j].state==6) {
    				customers[j].queueIndex--;
                	if(customers[j].queueIndex<=0) {
                		customers[j].queueIndex=0;
                	}
    			}
    		}
    	}

    }

    /**
     * Called by CustomerSprite when a customer pays.
     */
    public final void playPayMusic(){
    	playMusic(payMusic);
    }

    /**
     * Paints the gameplay screen.
     *
     * @param g graphics context to paint with
     */
    public final void render(Graphics g) {
        drawBackground(g);
        g.drawImage(backgroundImage,originX,originY,Graphics.TOP | Graphics.LEFT);
        clockSprite.paint(g);
        tableSprites[0].paint(g);
        tableSprites[1].paint(g);
        tableSprites[2].paint(g);
        tableSprites[3].paint(g);
        // When the waiter stands at a table (states 1 to 4), it is drawn first so that customers
        // overlap it. At the jar or at a food station, it is drawn last, over the machine and the
        // food.
        if(waiter.state<5 && waiter.state!=0){

            waiter.paint(g);
            for (int i = 0; i < 16; ++i) {
            	customers[i].paint(g);
            }
            g.drawImage(machineImage,originX+137,originY+120,Graphics.TOP | Graphics.LEFT);
            jarSprite.paint(g);
            coffeeSprite.paint(g);
            punchSprite.paint(g);
            donutSprite.paint(g);
            hotdogSprite.paint(g);
            burgerSprite.paint(g);
        } else {
            for (int i = 0; i < 16; ++i) {
            	customers[i].paint(g);
            }
            g.drawImage(machineImage,originX+137,originY+120,Graphics.TOP | Graphics.LEFT);
            jarSprite.paint(g);
            coffeeSprite.paint(g);
            punchSprite.paint(g);
            donutSprite.paint(g);
            hotdogSprite.paint(g);
            burgerSprite.paint(g);
            waiter.paint(g);
        }
        // The tray image goes under all 18 tray sprites, so the carried items in slots 16 and 17
        // show on top of it.
        g.drawImage(traysImage,originX+5,originY+170,Graphics.TOP | Graphics.LEFT);
        for(int i=0;i<18;i++){
        	traySprites[i].paint(g);
        }
        // Earnings and target are drawn in the same column at x+105 so the two numbers line up.
        drawNumber(g,earned,originX+105,originY+3);
        g.setColor(textColor);
        g.drawString("Target :",originX + 5, originY + 22, Graphics.TOP | Graphics.LEFT);
        drawNumber(g,target,originX+105,originY+22);

        // closingLevel reaches 8 at tick 2000, so this warning appears for the last 250 ticks.
        if(closingLevel==8){
        	g.drawString("Closing soon!", originX + 5, originY + 39, Graphics.TOP | Graphics.LEFT);
        }
    }
    

    /**
     * Stops and closes the music players.
     */
    public final void releaseMusic() {
        // Closes the win, die and pay players.
        winMusic.close();
        dieMusic.close();
        payMusic.close();
    }

}
