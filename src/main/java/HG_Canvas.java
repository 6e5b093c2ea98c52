/*
 * Runs a MIDP game on a full-screen Canvas: a slot machine whose winnings unlock puzzle pieces,
 * which the player places to uncover pictures, plus a gallery, menus, a pause screen and a touch
 * keyboard drawn below the game area. The run() thread loops at about ten frames per second,
 * reading key actions, advancing the current state through onRun(), then repainting. Key and
 * pointer callbacks only write press and release codes into byte tables, and keyUpdate() turns
 * those into per-action statuses once per frame. Most state is shared with the static HG class:
 * menu state and visibility, options, sound, language strings and the record store. Resources load
 * in stages under loadResources(), whose percentageDone values move the canvas from state 1 to 0
 * to 2.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HG_Canvas extends Canvas implements Runnable {

/**
 * Used to end the application when the screen was already wider than tall at start and the player
 * touches it.
 */
HG  parent;
/**
 * The run() loop repeats while this is true; after it becomes false the loop ends and run()
 * returns.
 */
boolean		alive = true;
/**
 * While true, run() skips onRun(), paint() draws the pause screen over the game, and
 * processKeyActions() only handles resume, in-game menu and cheat keys.
 */
boolean         pause = false;
/**
 * Remembers that the menu was visible when pauseApp() hid it, so resumeApp() can show it again.
 */
boolean menupause = false;
/**
 * Time at which the previous frame finished; run() uses it to hold each frame to at least 100 ms.
 */
long		delayTime;
Thread		thread = null;
/**
 * Canvas size, shared statically; after construction and sizeChanged() the height excludes the 120
 * px strip reserved for the touch keyboard.
 */
static int hg_width = 0;
static int hg_height = 0;

/**
 * Set when the screen turns wider than tall after a portrait start; keyPressed() then ignores keys
 * and paint() shows only a message.
 */
static boolean landscapeMode = false;
/**
 * Set when the screen was wider than tall at construction; the code never clears it, and any key
 * or touch then ends the application.
 */
static boolean landscapeStarted = false;
/**
 * Cached wrapped lines of the landscape message; paint() builds it once and sizeChanged() drops it
 * so it is wrapped again for a new width.
 */
static String[] landscapeString = null;

// freely assignable colors: 0 = primary, 1 = background, 2 = menu bar
int colorArray[];
/**
 * Index 0 serves the score line, 1 labels, settings and menu items, and 2 the HUD, help text and
 * the landscape message, as initializeFonts() and paint() assign them.
 */
Font fontArray[];
Font menuFont;

/*
 * GAMESTATE VARIABLES
 */
HG_LoadingThread loadingThread;

    /**
     * Timestamp of the previous run() iteration, -1 before the first, used to detect a stalled
     * loop.
     */
    long timeOfLastRun = -1;
/**
 * Canvas state: 0 loading screen, 1 start loading, 2 menu, 4 gallery, 5 slot machine, 6 level up,
 * 7 puzzle, 8 picture complete, 9 bankruptcy, 10 quit; -1 until the first setState().
 */
int gamestate=-1;
/**
 * Runs onLeave() for the old state before the switch and onEnter() after it, because both dispatch
 * on gamestate.
 */
public void setState(int nextState){
	onLeave();
	gamestate=nextState;
	onEnter();
}
public int getState(){
	return gamestate;
}
/**
 * One-time setup for the state just entered; states without a case need none.
 */
public void onEnter(){
	switch(gamestate){
	case 0: // loading screen
		HG.menuVisibility = false;
		break;
	case 1: // start loading
            // Starts the loading work on its own thread; onRun() watches its percentageDone to
            // leave states 1 and 0.
            loadingThread = new HG_LoadingThread(HG.fw_canvas, 1);
            (new Thread(loadingThread)).start();
            menuFont = Font.getDefaultFont();
		break;
	case 2: // menu
		// Back in the menu after a game has started, opens menu 0 and restarts menu music unless
		// sound 0 is already playing; before any game it opens menu 13.
		if(HG.game_started){
		HG.setMenuState(0);
		if(HG.getSoundStatus(0)!=HG.sp_playing){
                    soundCheck(2);
                }
		}else{
		HG.setMenuState(13);
		}
		break;
	case 4: // gallery
		initGallery();
		break;
	case 6: // level up
		// Level up shows the middle button from frame 21, the first of the three star frames that
		// buttonAnimation(1) cycles.
		button_frame[1] = 21;
		break;
	case 7: // puzzle mode
		initPuzzleMode();
		break;
	case 8: // picture complete
		setPicture();
		break;
	default:
		break;
	}
}
public void onLeave(){
	switch(gamestate){
	case 1: break;
	}
}
/**
 * Per-frame update of the current state, called by run() only while not paused.
 */
public void onRun(){
	switch(gamestate){
	case 0:
		// The menu appears only once loading reports 100 percent.
		if(loadingThread!=null && loadingThread.percentageDone>=100){
			setState(2);
			HG.menuVisibility = true;
		}
		break;
	case 1:
		// loadResources() sets 10 percent right after initializeFonts(), so the loading screen,
		// which draws with helpTextFont, is shown only when that font exists.
		if(loadingThread!=null && loadingThread.percentageDone>=10){
			setState(0);
		}
		break;
	case 2:
	case 4:
		// Restarts the menu music when the music option is on, a game has started, the menu loop
		// flag is clear and sound 0 reports its loop-restart status.
		if(HG.options[1] == 1 && HG.game_started && !menu_loop && HG.getSoundStatus(0)==HG.sp_looprestart){
		soundCheck(2);
		}
		break;
	case 5: // slot machine
		// The pumping-heart button animation and the reel physics both advance once per frame.
		buttonAnimation(0);
		gameUpdate();
		break;
	case 6:
		buttonAnimation(1);
		break;
	case 7:
		buttonAnimation(1);
		// The puzzle selector advances one pattern step every frame, so the player has to press at
		// the right moment.
		moveSelector();
		break;
	case 8:
		buttonAnimation(1);
		break;
	case 10: // quit
		// State 10 ends the MIDlet from the game thread.
		HG.fw_midlet.destroyApp(false); break;
	default:
		break;
	}
}

/**
 * One row per keyboard box, 15 in all, in the order the boxes are laid out left to right, top to
 * bottom.
 */
static int[][] pointerEntries=null; // 0=packed position,1=keycode,2=hold,3=remaining highlight time
/**
 * Box under the pointer at the last press, or -1 after a drag has left it.
 */
static int selectedBox=-1;  // which box is currently pressed
/**
* triggered, if there was a hit on the keyboard box
* @param x
* @param y
*/
protected void pointerPressed(int x, int y){
   // An app that started in landscape cannot be used, so any touch ends it.
   if(landscapeStarted){
        parent.destroyApp(false);
        return;
    }
    // The box's key is held and its highlight timer set to 500; paintKeyboard() takes 100 off per
    // paint, so the highlight lasts about five frames after the box is let go.
    int id = getPointerBoxID(x, y);
    if(id>=0){
        selectedBox = id;
        pointerEntries[id][2] = 1; // hold
        pointerEntries[id][3] = 500;   // timeout
        
        // Touch input goes through the same keyPressed() path as real keys; the inactive box's
        // code -9999 matches no case and does nothing.
        keyPressed(pointerEntries[id][1]);
    }
}
/**
* releases the key of the currently pressed box
* @param x
* @param y
*/
protected void pointerReleased(int x, int y){
    if(landscapeStarted){
        return;
    }
    // remove hold-lock on keys & release the keycode
    if(selectedBox>=0){
        // Clears the hold so the highlight now only fades out with its timer, and queues the key
        // release for the next keyUpdate().
        pointerEntries[selectedBox][2]=0;
        keyReleased(pointerEntries[selectedBox][1]);
    }
}
/**
* called on a "dragging event" after a pointer has been pressed AND HELD
* if the pointer leaves the pressed box, its key is released
* @param x
* @param y
*/
protected void pointerDragged(int x, int y){
    if(landscapeStarted){
        return;
    }
    
    // Moving off the pressed box releases its key at once and clears selectedBox, so a later
    // pointerReleased() has nothing to release.
    int id = getPointerBoxID(x, y);
    if(id!=selectedBox && selectedBox>=0){
        pointerEntries[selectedBox][2]=0;
        keyReleased(pointerEntries[selectedBox][1]);
        selectedBox = -1;
    }
}
/**
* takes the frame width/height from the keyboard image
* and maps the 5x3 virtual keyboard boxes to keycodes
*/
public void createPointerTable(){
        // 5 columns, 3 rows
        int keysX=5;
        // Five columns by three rows gives the 15 boxes that the key assignments below fill.
        int keysY=3;
        int keyEntries=keysX*keysY;
        
        // Without keyboard image 37 the boxes default to 48 x 40, which makes 240 x 120 and fills
        // the reserved 120 px strip.
        int frameW=48;
        int frameH=40;
        
        if(imageArray!=null && imageArray[37]!=null){        
            frameW = imageArray[37].getWidth()/keysX;
            frameH = imageArray[37].getHeight()/keysY;
        }
        
        pointerEntries = new int[keyEntries][4];
        // Centers the keyboard horizontally: on a 320 px wide screen with 48 px boxes the first
        // column starts at (320-240)/2 = 40.
        int cXS = (hg_width-frameW*keysX)>>1;
        int cX=cXS;
        // The first row starts right at the top of the keyboard strip, since hg_height already
        // excludes it.
        int cY=hg_height;
        for(int i=0;i<pointerEntries.length;i++){
            // Packing example: x 40 and y 200 give 40 | (200<<16) = 13107240; getPointerBoxID()
            // and paintKeyboard() unpack it the same way.
            pointerEntries[i][0] = (cX | (cY<<16)); // coordinate: x in 0to15; y in 16to31
            pointerEntries[i][2] = 0;   //hold
            pointerEntries[i][3] = 0;   // timeout
            cX+=frameW;
            // Every fifth box starts a new row one box height lower, back at the left edge.
            if((i+1)%5==0){
                cY+=frameH;
                cX=cXS;
            }
        }
        // Box order matches the keyboard image: -6 and -7 become key slots 18 and 17 in
        // keyPressed(), the remaining boxes map to the number, star and pound keys.
        pointerEntries[0][1] = -6; // softkey left
        pointerEntries[1][1] = KEY_NUM1;
        pointerEntries[2][1] = KEY_NUM2;
        pointerEntries[3][1] = KEY_NUM3;
        pointerEntries[4][1] = -7;  // softkey right
        pointerEntries[5][1] = -9999; // inactive
        pointerEntries[6][1] = KEY_NUM4;
        pointerEntries[7][1] = KEY_NUM5;
        pointerEntries[8][1] = KEY_NUM6;
        pointerEntries[9][1] = KEY_NUM0;
        
        pointerEntries[10][1] = KEY_STAR;
        pointerEntries[11][1] = KEY_NUM7;
        pointerEntries[12][1] = KEY_NUM8;
        pointerEntries[13][1] = KEY_NUM9;
        pointerEntries[14][1] = KEY_POUND;
}
/**
	returns the index of the box at the given position, or -1 if not found
*/
public int getPointerBoxID(int x, int y){
    // Returns -1 when the table does not exist yet, which is before the first paintKeyboard()
    // builds it.
    if(pointerEntries!=null){
        int keysX=5;
        int keysY=3;
        int frameW=48;
        int frameH=40;
        // Box size must be derived exactly as in createPointerTable(), or hits would not line up
        // with the packed positions.
        if(imageArray!=null && imageArray[37]!=null){        
            frameW = imageArray[37].getWidth()/keysX;
            frameH = imageArray[37].getHeight()/keysY;
        }
        int pX,pY;
        int i;
        
        // Searches from the last box down and the edges are inclusive, so a point on a border
        // shared by two boxes goes to the higher index.
        i=pointerEntries.length;
        
            while(--i>=0){
                pX = pointerEntries[i][0]&0xffff;
                // With the arithmetic shift, y values up to 32767 unpack unchanged.
                pY = (pointerEntries[i][0]&0xffff0000)>>16;
                if(
                    x>=pX &&
                    x<=pX+frameW &&
                    y>=pY &&
                    y<=pY+frameH
                    ){
                    return i;
                }
            }
        
    }
	return -1; // nothing found
}
/**
 * renders the virtual keyboard below the game area
 * @param g the graphics to use
 */
public void paintKeyboard(Graphics g){
        // Clears the keyboard strip to white first, so the strip stays blank when the keyboard
        // images are missing.
        g.setColor(0xffffff);
        g.setClip(0,0,hg_width,hg_height+120);
        g.fillRect(0,hg_height,hg_width,120);
        if(imageArray==null ||
           imageArray[37]==null ||
           imageArray[38]==null){
            return;
        }
                
                int keysX=5;
                int keysY=3;
                
                int frameW=48;
                int frameH=40;
                
                if(imageArray!=null && imageArray[37]!=null){        
                    frameW = imageArray[37].getWidth()/keysX;
                    frameH = imageArray[37].getHeight()/keysY;
                }
                
                int cXS = (hg_width-frameW*keysX)>>1;
                int cX=cXS;
                int cY=hg_height;
                // Guards against a keyboard image smaller than 5 x 3 pixels, where the integer
                // divisions give a zero box size.
                if(keysX*keysY==0 || frameW==0 || frameH==0){
                    return; // don't draw the keyboard
                }
                // The table is built lazily on the first paint, so touches before that find no
                // box.
                if(pointerEntries==null){
                    createPointerTable();
                }
		
		// background
		g.setColor(0);
		// The strip is cleared again in black under the keyboard image, which covers it when the
		// image is the full 5 x 3 box size.
		g.setClip(0,0,hg_width,hg_height+120);
		g.fillRect(0,hg_height,hg_width,120);
		// keyboard image
		g.drawImage(imageArray[37], cX, cY, Graphics.TOP|Graphics.LEFT);
		int i;
		for(i=0;i<15;i++){
		// A box is highlighted while it is held or while its timer is still positive.
		if(pointerEntries[i][2]>0 || pointerEntries[i][3]>0){
                    
                    int clipX = pointerEntries[i][0]&0xffff;
                    int clipY = (pointerEntries[i][0]&0xffff0000)>>16;
                    
                                    // draw the pressed keyboard image clipped to this box
                                    g.setClip(clipX, clipY, frameW, frameH);
                                    // Drawing the whole pressed image at the keyboard origin
                                    // inside a one-box clip shows only that box's pressed graphic.
                                    g.drawImage(imageArray[38], cX, cY, Graphics.TOP|Graphics.LEFT);
                                    // The timer is counted down per paint of a highlighted box;
                                    // once it is zero or below and the hold is off, the box draws
                                    // normal again.
                                    pointerEntries[i][3] -= 100;
		    }
		}
		// Later drawing is clipped back to the game area so it cannot paint into the keyboard
		// strip.
		g.setClip(0,0,hg_width,hg_height);	
}


/**
 * keyboard handling:
 * keys are coded from 0 to 18
 * 20 = key press
 * 10 = key release
 * 30 = key repeat
 * 0 = no action
 */

	// format: {action id, repeat flag (15 = repeat allowed), key indices...}
	static final byte[][] key_map_table ={
											{5  , 0, 4, 10},
											{10 , 0, 17},
											{15 , 0, 1, 9},
											{20 , 0, 2, 11},
											{25 , 0, 6},
											{30 , 0, 7},
											{35 , 0, 8},
											{40 , 0, 5},
											{50 , 0, 17},
											{55 , 0, 0, 7},
											{60 , 0, 3, 13},
											{65 , 0, 4, 10, 18},
											{85 , 0, 17},
										};
	
	/**
	 * Actions per row of key_map_table: 5 fire or 5, 10, 50 and 85 the right softkey (-7), 15 left
	 * or 4, 20 right or 6, 25, 30 and 35 keys 1 to 3, 40 key 0, 55 up or 2, 60 down or 8, 65 fire,
	 * 5 or left softkey (-6). Every row has repeat flag 0, so keyActionCheck() reports each action
	 * only on the frame it starts.
	 */
	int numberOfKeyActions = key_map_table.length;
	/**
	 * One status byte per action, in the same order as key_map_table rows.
	 */
	byte[] key_action_table = new byte[numberOfKeyActions];
	
	/**
	 * Key slots 0 up, 1 left, 2 right, 3 down, 4 fire, 5 to 14 keys 0 to 9, 15 pound, 16 star, 17
	 * key -7, 18 key -6.
	 */
	byte[] key_table = new byte[19];
	/**
	 * Releases wait here until keyUpdate() applies them after reading the actions, so a press and
	 * release between two frames still registers once.
	 */
	byte[] key_table_to_release = new byte[19];
	
	/**
	 * Synchronized with keyUpdate() so a press arriving from the event thread cannot be lost while
	 * the table is rewritten.
	 */
	protected synchronized void keyPressed(int keyCode) {
		if(landscapeMode) return;
		if(landscapeStarted){
			HG.fw_midlet.destroyApp(false);
			return;
		}
	switch (keyCode) {
		case KEY_POUND:
			key_table[15] = 20; break;
		case KEY_STAR:
			key_table[16] = 20; break;
		case KEY_NUM0:
			key_table[5] = 20; break;
		case KEY_NUM1:
			key_table[6] = 20; break;
		case KEY_NUM2:
			key_table[7] = 20; break;
		case KEY_NUM3:
			key_table[8] = 20; break;
		case KEY_NUM4:
			key_table[9] = 20; break;
		case KEY_NUM5:
			key_table[10] = 20; break;
		case KEY_NUM6:
			key_table[11] = 20; break;
		case KEY_NUM7:
			key_table[12] = 20; break;
		case KEY_NUM8:
			key_table[13] = 20; break;
		case KEY_NUM9:
			key_table[14] = 20; break;
		case -7:
			key_table[17] = 20; break;
		case -6:
			key_table[18] = 20; break;
		case -1:
			key_table[0] = 20; break;
		case -2:
			key_table[3] = 20; break;
		case -3:
			key_table[1] = 20; break;
		case -4:
			key_table[2] = 20; break;
		case -5:	// fire
			key_table[4] = 20; break;
		default:
		break;
			}
	}

	/**
	 * Empty because holding is derived from state 30 in keyUpdate() instead of platform repeat
	 * events.
	 */
	protected void keyRepeated(int keyCode) {
    }
    
	/**
	 * Only writes the release buffer; the key keeps its press state until keyUpdate() applies the
	 * release.
	 */
	protected void keyReleased(int keyCode) {
	switch (keyCode) {
		case KEY_POUND:
			key_table_to_release[15] = 10; break;
		case KEY_STAR:
			key_table_to_release[16] = 10; break;
		case KEY_NUM0:
			key_table_to_release[5] = 10; break;
		case KEY_NUM1:
			key_table_to_release[6] = 10; break;
		case KEY_NUM2:
			key_table_to_release[7] = 10; break;
		case KEY_NUM3:
			key_table_to_release[8] = 10; break;
		case KEY_NUM4:
			key_table_to_release[9] = 10; break;
		case KEY_NUM5:
			key_table_to_release[10] = 10; break;
		case KEY_NUM6:
			key_table_to_release[11] = 10; break;
		case KEY_NUM7:
			key_table_to_release[12] = 10; break;
		case KEY_NUM8:
			key_table_to_release[13] = 10; break;
		case KEY_NUM9:
			key_table_to_release[14] = 10; break;
		case -7:
			key_table_to_release[17] = 10; break;
		case -6:
			key_table_to_release[18] = 10; break;
		case -1:
			key_table_to_release[0] = 10; break;
		case -2:
			key_table_to_release[3] = 10; break;
		case -3:
			key_table_to_release[1] = 10; break;
		case -4:
			key_table_to_release[2] = 10; break;
		case -5:	// fire
			key_table_to_release[4] = 10; break;
		default:
		break;
		}
	}
	/**
	 * Queues a release for all 19 keys; takes effect at the next keyUpdate().
	 */
	void keyReleaseAll(){
		for(int i=0; i<key_table_to_release.length; i++){
			key_table_to_release[i] = 10;
		}
	}
	/**
	 * action handling
	 * 0 = no action
	 * 5 = action started (registers just once)
	 * 10 = action currently running (repeated)
	 */
	synchronized void keyUpdate(){
		// Example: pressing fire sets slot 4 to 20, so actions 5 and 65 get status 5 this frame;
		// next frame slot 4 is 30 and both get 10; after the release slot 4 is 10 and both drop to
		// 0.
		for(int i=0; i<numberOfKeyActions; i++){
			// fetch keys associated with each action
			byte[] currentAction = key_map_table[i];
			int actionID = currentAction[0];
			// Action ids in the table are distinct, so this finds row i itself.
			int tableID = keyGetActionTableId(actionID);
			int firstKey = 2;
			int lastKey = currentAction.length;
			boolean repeatAction = false, startAction = false;
			
			for(int j=firstKey; j<lastKey; j++){ // iterate through all the keys of an action
				int actionKey = currentAction[j];
				// A just-pressed key wins over any held key of the same action.
				if((key_table[actionKey] == 20)){
					startAction = true;
			 	}else{
					if((key_table[actionKey] == 30)){
						repeatAction = true;
			 	}
			 }
			}
			
			// based on the keystate, set the corresponding action status
			if(startAction){
				key_action_table[tableID] = 5;
			}else{
				if(repeatAction){
					key_action_table[tableID] = 10;
				}else{
					key_action_table[tableID] = 0;
				}
	}
		}
		
		// only after the actions have been queried: pressed keys become repeating, released keys are applied
		for(int i=0; i<19; i++){
			if(key_table[i] == 20){
				key_table[i] = 30;
		}
			// Either 10 or 40 in the buffer counts as a pending release.
			if(key_table_to_release[i] == 10 || key_table_to_release[i] == 40){
				key_table[i] = 10;
				key_table_to_release[i] = 0;
	}
		}
    }
    
	/**
	 * Linear search over the 13 rows; ids not in key_map_table give -1.
	 */
	int keyGetActionTableId(int action){
		
		int action_table_id = -1; // -1 marks an action that is not registered
		for(int i=0; i<numberOfKeyActions; i++){ // cycle through all action-types
			byte[] currentAction = key_map_table[i];
			int actionID = currentAction[0];
				if(action == actionID){
					action_table_id = i;
				break;
			}
	}
		return action_table_id;
}
	/**
	 * checks whether an action has just started, or is repeating and allowed to repeat
	 */
	boolean keyActionCheck(int action){
		// Unknown actions give false; a repeating action counts only when its row's second byte is
		// 15.
		boolean actionIsStarted = false;
		int action_table_id = keyGetActionTableId(action);
			
		if(action_table_id>=0){ // if id is invalid, then the action doesn't exist!
			actionIsStarted = key_action_table[action_table_id] == 5;
			if(!actionIsStarted){
				byte[] currentAction = key_map_table[action_table_id];
				boolean repeatAction = key_action_table[action_table_id] == 10;
			if(repeatAction){
				// repeat is allowed, if the second element in the action array is 15
				boolean allowRepeat = currentAction[1]==15;
				actionIsStarted = allowRepeat;
			}
		}
		}
    	return actionIsStarted;
	}
	void keyActionSetStatus(int action, int status){
		// The action must be in key_map_table; an unknown id gives -1, and indexing with it
		// throws.
		int action_table_id = keyGetActionTableId(action);
		key_action_table[action_table_id] = (byte)status;
	}

/*************************************************************************
 * TEXTBOX MODULE
 */

public void drawString(String text, int x, int y, int id, Graphics g){

	// Box geometry is read from six shorts per id in textbox_table.
	int textboxx = textbox_table[id*6+0];
	int textboxy = textbox_table[id*6+1];
	int textboxwidth = textbox_table[id*6+2];
	int textboxheight = textbox_table[id*6+3];
	// Menu states 5, 6, 7 and 9 draw no logo band, so with the menu shown the clip is only kept
	// from starting above the screen.
	if(HG.menustate == 5 || HG.menustate == 9 || HG.menustate == 7 || HG.menustate == 6){
			// No logo band in these states: as in drawFrame, the clip only stays below the screen top.
			if(HG.menuVisibility){
				g.setClip(textboxx,Math.max(0,textboxy),textboxwidth,textboxheight);
			}else{
				g.setClip(textboxx,textboxy,textboxwidth,textboxheight);
			}
	}else{
		// keep text from drawing over the logo
		if(HG.menuVisibility && textboxy<=LOGO_CLIPPING_HEIGHT){
		// Moving the clip top to the logo line keeps the box height, so the visible area ends
		// further down by the same amount.
		g.setClip(textboxx,LOGO_CLIPPING_HEIGHT,textboxwidth,textboxheight);
	}else{
		g.setClip(textboxx,textboxy,textboxwidth,textboxheight);
	}
	}
	g.drawString( text, x, y, Graphics.TOP|Graphics.LEFT);
}
/**
 * Draws without any text box clip.
 */
public static void drawDeviceString(String text,int x,int y,Graphics g){
	g.drawString(text,x,y,Graphics.TOP|Graphics.LEFT);
}

// textbox data: per id 6 shorts = x | y | width | height | style | visible
short[] textbox_table = new short[60];
// per id 3 shorts = speed x | speed y | scroll offset
short[] textbox_scroll = new short[30];
/**
 * Per text box: 0 when no clamp applied, 1 when the remote-scroll offset was clamped at maxscroll,
 * 2 when it was clamped at 0.
 */
short[] textbox_remote = new short[10];
/**
 * Visibility lives in the sixth short of the box; drawTextBoxString() draws nothing when it is 0.
 */
public void setTextBoxVisibility(int id, boolean tb_visibility){
	if(tb_visibility){
		textbox_table[id*6+5] = 1;
	}else{
		textbox_table[id*6+5] = 0;
	}
}
public void defineTextBox(int id,int x,int y,int width,int height,int style){
	// Values are cast to short, so coordinates above 32767 wrap.
	textbox_table[id*6+0] = (short)x;
	textbox_table[id*6+1] = (short)y;
	textbox_table[id*6+2] = (short)width;
	textbox_table[id*6+3] = (short)height;
	textbox_table[id*6+4] = (short)style;
	setTextBoxVisibility(id, true);
}
// scrolling is not stored within the textbox table
public void setTextBoxScrolling(int id,int xspeed,int yspeed){
	// Resetting the offset to 0 restarts the text from its start, which is why state changes call
	// this for the HUD boxes.
	textbox_scroll[id*3+0] = (short)xspeed;
	textbox_scroll[id*3+1] = (short)yspeed;
	textbox_scroll[id*3+2] = 0;
}
/**
 * used for remote control of scrolling
 * @param id
 * @param xspeed
 * @param yspeed
 */
public void changeTextBoxScrolling(int id,int xspeed,int yspeed){
	// Changes only the speeds; the current offset is kept.
	textbox_scroll[id*3+0] += (short)xspeed;
	textbox_scroll[id*3+1] += (short)yspeed;
}

	/**
	 * One reused array for unbroken text, avoiding an allocation per draw; its contents are
	 * overwritten on each call.
	 */
	String[] textBoxSingleLine = new String[1];
	/**
	 * Set by moregamesInit() when the resource holds a URL; null otherwise.
	 */
	public static String moregames_url;
	
	/**
	 * takes a string as input, breaks it into lines if the textbox style asks for it,
	 * and then calls the actual render function
	 * @param text text to be displayed
	 * @param id id of the textbox to use (formatting information)
	 * @param tbFont font used to render the text
	 * @param g graphics to paint to
	 */
	public void drawTextBoxString (String text, int id, Font tbFont, Graphics g) {
                String[] allTheStrings = null;
		// Invisible boxes are skipped before any line breaking is done.
		if(textbox_table[id*6+5]==1){
			int textboxstyle = textbox_table[id*6+4];
			boolean breakText = (textboxstyle&32)==32;
			if(breakText){
				// Style bit 32 wraps the text to the box width through HG's line breaker.
				allTheStrings = HG.LinebreakBreakLinesHandleText(text, tbFont,textbox_table[id*6+2],0);
			}else{
				// dont break
				allTheStrings = textBoxSingleLine;
				allTheStrings[0] = text;
			}

			drawTextBoxString(allTheStrings, id, tbFont, g);
		}
        
	}
    
	public void drawTextBoxString (String[] text, int id, Font tbFont, Graphics g) {
		// Style bits: 1 left, 2 right, 4 center, 16 scrollable, 64 remote scrolling. The offset
		// lives at id*3+2 and moves x when the box has an x speed, otherwise y.
		if(textbox_table[id*6+5]==1){
					
		int textboxstyle = textbox_table[id*6+4];
		
         		int textboxx = textbox_table[id*6+0];
		int textboxy = textbox_table[id*6+1];
		int textboxwidth = textbox_table[id*6+2];
		int textboxheight = textbox_table[id*6+3];
                        
                        int fontHeight = tbFont.getHeight();
                        
				String[] allTheStrings = text;
			
			int textheight=allTheStrings.length*fontHeight;
			// Only the first line's width decides horizontal scrolling.
			int stringwidth = tbFont.stringWidth(allTheStrings[0]);
			
			boolean alignLeft = (textboxstyle &1)==1;
			boolean alignRight= (textboxstyle &2)==2;
			boolean alignCenter= (textboxstyle &4)==4;
			boolean scrollable=	(textboxstyle &16)==16;
			boolean remotescroll=(textboxstyle &64)==64;
			
			int stringx=0,stringy;
			stringy = textboxy;
			
			// A nonzero x speed makes every line scroll sideways; otherwise the offset is added to
			// y.
			boolean movingDirectionX=textbox_scroll[id*3+0]!=0;
					
					int xSpeed=textbox_scroll[id*3+0];
					int ySpeed=textbox_scroll[id*3+1];
					
					boolean scrollingNeccessary=false;
					int repeatOffsetX=-1;
					if(scrollable){
					int speed=0;
						// Example: a 200 px box with a 260 px line gives |200-260-20| = 80, so
						// once the offset reaches -80 a second copy is drawn 280 px further right.
						int maxScrollValue=textboxwidth-stringwidth-20;
						
						int currentScrollValue=textbox_scroll[id*3+2];
						maxScrollValue=Math.abs(maxScrollValue);
						// Speeds are negative for leftward or upward scrolling, so both values are
						// compared as magnitudes.
						currentScrollValue=Math.abs(currentScrollValue);
						
					if(stringwidth>textboxwidth){
						scrollingNeccessary = true;
						speed = xSpeed;
						
						// draw a second copy once the end of the text is reached
						if(currentScrollValue>=maxScrollValue){
							repeatOffsetX = stringwidth + 20;
						}
						// After the text plus its 20 px gap has passed, the offset jumps back to
						// one step in, so the second copy is replaced by the first at the same
						// place.
						if(currentScrollValue>=stringwidth + 20){
							// restart scrolling
							textbox_scroll[id*3+2] = (short)speed;
						}
					}else{
						// just stop scrolling
						if(ySpeed==0)textbox_scroll[id*3+2] = 0;
					}
					if(textheight>textboxheight){
						scrollingNeccessary = true;
						speed = ySpeed;
						
						// Example: three 12 px lines in a 20 px box give 36 px; once the offset
						// passes -36 it is set to 20, so the text enters again from below.
						if(textheight<=currentScrollValue){
							textbox_scroll[id*3+2] = (short)textboxheight;
						}
					}else{
						// just stop scrolling
						if(xSpeed==0)textbox_scroll[id*3+2] = 0;
					}
					}
					// remote scrolling: clamp the offset and report which end was hit
					if(remotescroll && scrollingNeccessary){
					int currentscroll = textbox_scroll[id*3+2];
					int maxscroll = textboxheight-textheight;
						textbox_remote[id] = 0;
						
						if(currentscroll<maxscroll){
					 		textbox_scroll[id*3+2] = (short)maxscroll;
							textbox_remote[id] = 1;
						}
						if(currentscroll<0){
							textbox_scroll[id*3+2] = 0;
							textbox_remote[id] = 2;
						}
					}
					
                g.setFont(tbFont);
		  	for(int i=0; i<allTheStrings.length;i++){
                            // Each line is aligned with its own width, unlike the scroll decisions
                            // above.
                            stringwidth=tbFont.stringWidth(allTheStrings[i]);
		  		// stringx alignment calc
				if(alignLeft){
					stringx = textboxx;
				}else if(alignRight){
					stringx = textboxx+(textboxwidth-stringwidth);
				}else if(alignCenter){
					// dont center too much
					stringx = textboxx+((textboxwidth-stringwidth)>>1);
					if(stringx<textbox_table[id*6+0]){
						stringx = textbox_table[id*6+0];
					}
				}

				// Reset per line so the offset is applied once; line i is drawn i font heights
				// below.
				stringy = textboxy;
				if(movingDirectionX){
					stringx+=textbox_scroll[id*3+2];
				}else{
					stringy+=textbox_scroll[id*3+2];
				}
				drawString(allTheStrings[i], stringx, stringy+(i*fontHeight), id, g);

				  			// The trailing copy appears only in the wrap-around phase of
				  			// horizontal scrolling.
				  			if(repeatOffsetX>0){
				  				drawString(allTheStrings[i],stringx+repeatOffsetX, stringy+(i*fontHeight), id, g);
				  			}

		  	}
			
				// The offset advances after drawing, one speed step per paint; the x speed is used
				// when set, otherwise the y speed.
				if(scrollingNeccessary){
					if(!remotescroll){
						if(xSpeed!=0){
						// keep adding scroll value after drawing
							textbox_scroll[id*3+2] += xSpeed;
						}else{
							textbox_scroll[id*3+2] += ySpeed;
						}
					}
				}
			}
	}
	/**
	    Returns 3 int components of the specified color.
	*/
    public final static int[] getColorComponents(int colorCode){
    	// Expects a 24-bit RGB value. Example: 0x336699 gives 0x33 = 51, then 0x6699, then 0x66 =
    	// 102 and 0x99 = 153.
    	int[] comp=new int[3];
    	comp[0]=(colorCode>>16);
    	comp[2]=colorCode-(comp[0]<<16);
    	comp[1]=comp[2]>>8;
    	comp[2]-=(comp[1]<<8);
    	return comp;
    }

	/**
	    Returns the components as an int color code.
     */
    public final int getColor(int red,int green,int blue){
    	// Reverse of getColorComponents(); components outside 0 to 255 spill into the neighbouring
    	// byte.
    	return (red<<16)+(green<<8)+blue;
    }

    /**
     * reads the url, and if present adds a menu item for it
     */
    public static void moregamesInit(){
		     // Reads resource /mi: a two-byte big-endian length followed by that many URL bytes,
		     // turned into a String with the platform default encoding.
		     InputStream is = null;
		     moregames_url = null;
		     try
		     {
  					is =  HG.fw_midlet.getClass().getResourceAsStream( "/mi" );
				// first 2 bytes are URL length
				byte [] buf = new byte [ 2 ];
				is.read( buf );
				// Example: bytes 0x00 and 0x1A give a length of 26.
				int len = ( ( buf [ 0 ] & 255 ) << 8 ) | ( buf [ 1 ] & 255 );
				if ( len > 0 )
				{
					// allocate buffer to read URL
					buf = new byte [ len ];
					// A short read leaves the URL null, so no menu item is added.
					if ( is.read( buf ) == len )
					{
						// prepare URL string
						moregames_url = new String( buf );
					}
				}
			}
			catch ( Exception ex )
			{
			}
			finally
			{
				// Closing a missing stream throws and is swallowed like any other read error.
				try
				{
					is.close();
					is = null;
				}
				catch ( Exception ex )
				{
				}
			}
			if ( moregames_url != null )
			{
				// insert the item after the help entry, or at the end of the main menu
				int help_index = HG.getMenuItemIndexByCaption( 0, 48 );
				if ( help_index == -1 )
				{
					// The code treats each item in menutable[0] as four values, so length/4-1 is
					// the index of the last item.
					help_index = HG.menutable[0].length / 4 - 1;
				}
				HG.insertMenuItem( 0, help_index + 1, 72, 12, 101, -1 );
			}
    }
    
    /**
    * opens the more games url
    * @return true if the application has to exit for the request
    */
    public static boolean moregamesDisplay(){
		// MIDP's platformRequest() returns true when the MIDlet must exit before the request can
		// be served; any exception leaves the result false.
		boolean must_exit = false;
    	if(moregames_url != null){
    		try {
    			must_exit = HG.fw_midlet.platformRequest(moregames_url);
			} catch (Exception e) {
			}
		}
		return must_exit;
    }

  // variables for resolution independent layout
  static int screen_width=-1, screen_height=-1;
  /**
   * Layout values stay -1 until initBasicLayout(), initMenuLayout() and initSlotGridLayout() run
   * in that order.
   */
  static int screen_width_half=-1, screen_height_half=-1;
  static int PADDING=-1, HUD_HEIGHT=-1, HUD_Y=-1, MENU_ICON_PADDING=-1, HUD_ICON_Y_BOTTOM=-1,
  HUD_ICON_X_RIGHT=-1, SCORE_HUD_HEIGHT=-1, clipping_min=-1, clipping_max=-1, clipping_height=-1;
  static int
  SYMBOL_FRAME_WIDTH=-1, SYMBOL_FRAME_HEIGHT=-1, FRAMING_FRAME_WIDTH=-1, FRAMING_FRAME_HEIGHT=-1,
  BUTTON_FRAME_WIDTH=-1, BUTTON_FRAME_HEIGHT=-1, SELECTOR_FRAME_WIDTH=-1, SELECTOR_FRAME_HEIGHT=-1,
  MENU_ICON_WIDTH=-1, MENU_ICON_HEIGHT=-1, PICTURE_FRAME_WIDTH=-1, PICTURE_FRAME_HEIGHT=-1,
  LOGO_FRAME_WIDTH=-1, LOGO_FRAME_HEIGHT=-1, LOGO_CLIPPING_HEIGHT=-1,
  SYMBOL_CENTER_OFFSET_X=-1, SYMBOL_CENTER_OFFSET_Y=-1, FRAMING_CENTER_OFFSET_X=-1, FRAMING_CENTER_OFFSET_Y=-1,
  BUTTON_CENTER_OFFSET_X=-1, BUTTON_CENTER_OFFSET_Y=-1, SELECTOR_CENTER_OFFSET_X=-1, SELECTOR_CENTER_OFFSET_Y=-1,
  PICTURE_CENTER_OFFSET_X=-1, PICTURE_CENTER_OFFSET_Y=-1, LOGO_CENTER_OFFSET_X=-1, LOGO_CENTER_OFFSET_Y=-1,
  SLOT_1_X=-1, SLOT_2_X=-1, SLOT_3_X=-1, SLOT_Y=-1,
  BUTTON_1_X=-1, BUTTON_2_X=-1, BUTTON_3_X=-1, BUTTON_Y=-1, NR_5_Y=-1, SELECTOR_X=-1, SELECTOR_Y=-1;
  
  /**
   * initialize basic layout variables
   */
  public void initBasicLayout(){
    // Uses the height that already excludes the keyboard strip.
    screen_width=hg_width; screen_height=hg_height;
    screen_width_half=screen_width>>1; screen_height_half=screen_height>>1;
  }
  /**
   * initialize hud variables related to the menu layout
   */
  public void initMenuLayout(){
    // Sizes come from the first frame of each image in frameTable, so the images must be loaded
    // and initializeFonts() must have run, for the HUD font height, before this.
    MENU_ICON_WIDTH=frameTable[35][2]; MENU_ICON_HEIGHT=frameTable[35][3];
    LOGO_FRAME_WIDTH=frameTable[36][2]; LOGO_FRAME_HEIGHT=frameTable[36][3];
    LOGO_CENTER_OFFSET_X=LOGO_FRAME_WIDTH>>1; LOGO_CENTER_OFFSET_Y=LOGO_FRAME_HEIGHT>>1;
    // Text and frames stay 5 px below the logo while the menu shows it.
    LOGO_CLIPPING_HEIGHT=LOGO_FRAME_HEIGHT + 5;
    // Example: a 14 px HUD font gives a 16 px bar; on a 320 px screen it starts at y 304, and a 12
    // px icon is padded 2 px from its top.
    HUD_HEIGHT=hudFontHeight+2; HUD_Y=screen_height-HUD_HEIGHT; MENU_ICON_PADDING=(HUD_HEIGHT-MENU_ICON_HEIGHT)>>1;
    HUD_ICON_Y_BOTTOM=HUD_Y + MENU_ICON_PADDING; HUD_ICON_X_RIGHT=screen_width-MENU_ICON_WIDTH-1;
    SCORE_HUD_HEIGHT=scoreFontHeight+2;
  }
  /**
   * initialize variables related to the slot grid in game
   */
  public void initSlotGridLayout(){
    // Needs HUD_HEIGHT and SCORE_HUD_HEIGHT from initMenuLayout().
    SYMBOL_FRAME_WIDTH=frameTable[0][2]; SYMBOL_FRAME_HEIGHT=frameTable[0][3];
    FRAMING_FRAME_WIDTH=frameTable[32][2]; FRAMING_FRAME_HEIGHT=frameTable[32][3];
    BUTTON_FRAME_WIDTH=frameTable[30][2]; BUTTON_FRAME_HEIGHT=frameTable[30][3];
    SELECTOR_FRAME_WIDTH=frameTable[33][2]; SELECTOR_FRAME_HEIGHT=frameTable[33][3];
    PICTURE_FRAME_WIDTH=frameTable[10][2]; PICTURE_FRAME_HEIGHT=frameTable[10][3];
    SYMBOL_CENTER_OFFSET_X=SYMBOL_FRAME_WIDTH>>1; SYMBOL_CENTER_OFFSET_Y=SYMBOL_FRAME_HEIGHT>>1;
    FRAMING_CENTER_OFFSET_X=FRAMING_FRAME_WIDTH>>1; FRAMING_CENTER_OFFSET_Y=FRAMING_FRAME_HEIGHT>>1;
    BUTTON_CENTER_OFFSET_X=BUTTON_FRAME_WIDTH>>1; BUTTON_CENTER_OFFSET_Y=BUTTON_FRAME_HEIGHT>>1;
    SELECTOR_CENTER_OFFSET_X=SELECTOR_FRAME_WIDTH>>1; SELECTOR_CENTER_OFFSET_Y=SELECTOR_FRAME_HEIGHT>>1;
    PICTURE_CENTER_OFFSET_X=PICTURE_FRAME_WIDTH>>1; PICTURE_CENTER_OFFSET_Y=PICTURE_FRAME_HEIGHT>>1;
    // Splits the height left after the score bar, reels, buttons and HUD into three equal gaps:
    // above the reels, between reels and buttons, and below the buttons.
    PADDING=(screen_height-FRAMING_FRAME_HEIGHT-BUTTON_FRAME_HEIGHT-HUD_HEIGHT-SCORE_HUD_HEIGHT)/3;
    // Example: 240 px wide with 60 px symbols gives SLOT_1_X (120-30)/2 = 45, SLOT_2_X 120 and
    // SLOT_3_X 195, symmetric about the center.
    SLOT_2_X=screen_width_half; SLOT_1_X=(screen_width_half-SYMBOL_CENTER_OFFSET_X)>>1; SLOT_3_X=screen_width-SLOT_1_X;
    SLOT_Y=SCORE_HUD_HEIGHT + PADDING + FRAMING_CENTER_OFFSET_Y;
    BUTTON_1_X=SLOT_1_X; BUTTON_2_X=SLOT_2_X; BUTTON_3_X=SLOT_3_X;
    BUTTON_Y=screen_height-HUD_HEIGHT-PADDING-BUTTON_CENTER_OFFSET_Y; NR_5_Y=screen_height-HUD_HEIGHT-BUTTON_CENTER_OFFSET_Y;
    // SELECTOR_X and SELECTOR_Y sit one frame left of and above the center, so column 1 and row 1
    // of the 3 x 3 grid land on the center.
    SELECTOR_X=screen_width_half - SELECTOR_FRAME_WIDTH; SELECTOR_Y=screen_height_half - SELECTOR_FRAME_HEIGHT;
  
    // The band reels are clipped to is exactly the framing image around SLOT_Y; checkClip()
    // rotates symbols against its top.
    clipping_height=FRAMING_FRAME_HEIGHT;
    clipping_min=SLOT_Y-FRAMING_CENTER_OFFSET_Y;
    clipping_max=SLOT_Y+FRAMING_CENTER_OFFSET_Y;
  }
  
  // structure tables => filled from the data files later on
  int[][] slot_distribution=null;
  int[][] winning_combination=null;
  int[] level_up=null;
  
  // maximum number of combinations and slot_size in slot_distribution
  static int NUMBER_OF_COMBINATIONS = -1;
  static int SLOT_SIZE = -1;
  
  // button handling
  int[] button = new int[3];          // button = {0,1,2} -> {disabled (slot running/finished), enabled, active (slot may be stopped)}
  int[] button_frame = new int[3];    // button_frame -> frame number of actual button symbol
  
  // slots game data structure
  int[][] slots = new int[3][8];      // [slot][0] = slot position 1; [slot][1] = slot position 2; [slot][2] = slot position 3;
                                      // [slot][3] = slot roll position; [slot][4] = marker; [slot][5] = slot state; [slot][6] = roll speed
                                      // [slot][7] = acceleration/deceleration step
  int[] temp_symbols = new int[8];    // temporary double-buffer
  /**
   * loadGame() stores the saved canvas state here rather than in gamestate.
   */
  int   game_state = -1;
  int[] evaluation = new int[3];      // user spin
  int[] combination = new int[3];     // winning combination
  
  // animation frame tables
  int[] rotating_star = {0,0,1,1,2,2};
  /**
   * Each star frame appears twice, so at 100 ms per frame it shows for 200 ms.
   */
  int star_iterator = rotating_star[0];
  /**
   * Nine-step cycle; the button rests on frame offset 0 for five steps and then pulses.
   */
  int[] pumping_heart = {0,0,0,0,0,1,2,2,1};
  int heart_iterator = pumping_heart[0];
  /**
   * Set when the in-game menu is opened from the pause screen; resumeApp() then skips its sound
   * check.
   */
  boolean pauseToInGame = false;
  
  /**
   * Scratch value and flag for sortArray(); levelUp() reuses swap as its loop flag.
   */
  int value = -1;
  boolean swap = false;
  boolean state_check = true;
  
  /**
   * -1 until newGame() or loadGame() sets it; each spin costs 5.
   */
  int score = -1;                     // user score
  boolean score_hud = false;
  
  /**
   * Start time of the current spin, used to force all reels to stop after 10 seconds.
   */
  long timeout = -1;
  boolean set_time_out = false;
  
  // user progress
  int number_of_levels = 0;           // max. number of existing levels based on actual picture files
  int total_pieces_used = 0;          // total puzzle pieces used by user
  int total_pieces = 0;               // total puzzle pieces available to user based on score-gated rewards
  /**
   * Level n shows picture image 9+n, so level 1 is image 10.
   */
  int current_level = 1;              // current level solved by user
  int previous_total_pieces = 0;      // total_pieces before levelUp awards new ones
  
  // gallery mode
  boolean next = false;
  boolean prev = false;
  int current_picture = -1;           // current picture user views
  
  // puzzle mode
  int quadrant = 0;
  int selector_x = -1;
  int selector_y = -1;
  int current_pattern = 0;
  int pattern_iterator = 0;
  /**
   * Each of the four paths visits all nine cells, every cell three times in a row, so the selector
   * rests about 300 ms on each.
   */
  byte[][] pattern = {{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8},
                      {6, 6, 6, 3, 3, 3, 0, 0, 0, 1, 1, 1, 4, 4, 4, 7, 7, 7, 8, 8, 8, 5, 5, 5, 2, 2, 2},
                      {6, 6, 6, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2, 2, 2, 5, 5, 5, 8, 8, 8, 7, 7, 7, 4, 4, 4},
                      {0, 0, 0, 2, 2, 2, 8, 8, 8, 6, 6, 6, 4, 4, 4, 1, 1, 1, 5, 5, 5, 7, 7, 7, 3, 3, 3}};
  /**
   * True for each of the nine cells already uncovered in the current picture.
   */
  boolean[] picture = new boolean[9];

    // format: {image id, number of columns in image, number of rows in image}
    byte[][] menu = {
        {31, 1, 1}, // background
        {36, 1, 1}, // logo
        {35, 9, 1}, // menu icons
      };

    /**
     * Rows are {image id, columns, rows}; image 30 holds 3 x 8 = 24 button frames, the others one
     * frame each.
     */
    byte[][] slotMachine = {
        {0, 1, 1},
        {1, 1, 1},
        {2, 1, 1},
        {3, 1, 1},
        {4, 1, 1},
        {5, 1, 1},
        {6, 1, 1},
        {7, 1, 1},
        {8, 1, 1},
        {9, 1, 1},
        {30, 3, 8}, // buttons
        {32, 1, 1}, // framing
      };
    
    /**
     * Image 33 is the moving selector and 34 the black square that covers hidden cells.
     */
    byte[][] gallery = {
        {33, 1, 1}, // selector
        {34, 1, 1}, // black selector
       };
      
      /**
       * The twenty level pictures, ids 10 to 29, one per level.
       */
      byte[][] pictures = {
          {10, 1, 1},
          {11, 1, 1},
          {12, 1, 1},
          {13, 1, 1},
          {14, 1, 1},
          {15, 1, 1},
          {16, 1, 1},
          {17, 1, 1},
          {18, 1, 1},
          {19, 1, 1},
          {20, 1, 1},
          {21, 1, 1},
          {22, 1, 1},
          {23, 1, 1},
          {24, 1, 1},
          {25, 1, 1},
          {26, 1, 1},
          {27, 1, 1},
          {28, 1, 1},
          {29, 1, 1},
      };
    
    /**
     * Localized texts filled by prefetchString() while loading.
     */
    String press_key = "";
    String complete = "";
    String game_freeplay = "";
    String game_score = "";
    String game_picture = "";
    String game_bankruptcy = "";
    String game_credits = "";
    String game_puzzlepiece = "";
    String game_next_piece = "";
    String menu_pause = "";
    String menu_return = "";
    String key_pause = "";
    String key_selector = "";
    
    /**
     * Font heights cached by initializeFonts() for layout and text boxes.
     */
    int scoreFontHeight = -1;
    int hudFontHeight = -1;
    int labelFontHeight = -1;
    int settingFontHeight = -1;
    int menuItemFontHeight = -1;
    int helpTextFontHeight = -1;
    
    Font scoreFont = null;
    Font hudFont = null;
    Font labelFont = null;
    Font settingFont = null;
    Font menuItemFont = null;
    Font helpTextFont = null;
    
    /**
     * Track which music loop is playing so soundCheck() resumes it instead of restarting it.
     */
    boolean menu_loop = false;
    boolean ingame_music = false;
    boolean ingame_sfx = false;
    
    // cheat key sequences: 0 = toggle score cheat, 1 = complete game
    byte[][] cheats = {{1,2,3,1,2,3,1,2,3},
                     {1,1,1,2,2,2,3,3,3}};
    /**
     * activeCheats[0] enables the ±50 score keys in the slot machine.
     */
    boolean[] activeCheats = new boolean[cheats.length];
    /**
     * Holds at most as many recent keys as cheat 0 has; null when empty.
     */
    byte[] cheatKeys; // entered cheat keys, cleared when a cheat matches
    
    //
    // IMAGE LOADING
    //
    // key for images: 0-9 -> slot symbols; 10-29 -> pictures
    int                  numberOfFrames = 0;
    int                  frameWidth = 0,
                         frameHeight = 0,
                         frameIterator = 0;

    /**
     * 39 slots: 0 to 9 symbols, 10 to 29 pictures, 30 buttons, 31 background, 32 framing, 33 and
     * 34 selectors, 35 menu icons, 36 logo, 37 and 38 the normal and pressed keyboard.
     */
    Image[]              imageArray = null;                      // array, which holds the images
    int[][]              imageData = null;                       // holds width and height of each image
    /**
     * Four ints per frame: x, y, width and height within the image.
     */
    int[][]              frameTable = null;                      // holds frame data for animations
    
    /**
     * Example: index 5 loads /images/05.png, index 12 loads /images/12.png.
     */
    public void loadImage(int index, int frame_h, int frame_v) {
        
      System.out.println("(loadImage) index: "+index);
      
      if (imageArray==null) {
          imageArray=new Image[39];
          imageData = new int[39][];
      }

    //init the filepath
        String filename = "/images/";
        
        if (index < 10) {
          filename += "0";
        }
        filename += index + ".png";
      
      //finalize the loading
      try {
          // A missing file leaves the slot null and its imageData entry unset; the exception is
          // swallowed.
          Image loadedImage = Image.createImage(filename);
          imageArray[index] = loadedImage;
          imageData[index] = new int[2];
          imageData[index][0] = loadedImage.getWidth();
          imageData[index][1] = loadedImage.getHeight();
      } catch (Exception e) {
      }

      if (frameTable==null) {
          frameTable=new int[39][];
      }

      // For an image that failed to load, imageData[index] is null, so this block throws at once
      // and its frames and level count are skipped.
      try {
        numberOfFrames=frame_h*frame_v;
        frameWidth = imageData[index][0] / frame_h;
        frameHeight= imageData[index][1] / frame_v;
        // Frames are numbered row by row: in the 3 x 8 button image, frame 7 is column 1 of row 2.
        frameTable[index]=new int[numberOfFrames*4];  // xPos, yPos, width, height per frame
        frameIterator=0;
        for (int i=0; i<frame_v; i++) {
            for (int j=0; j<frame_h; j++) {
          int baseptr = frameIterator*4;
            frameTable[index][baseptr+0]=j*frameWidth;
          frameTable[index][baseptr+1]=i*frameHeight;
          frameTable[index][baseptr+2]=frameWidth;
          frameTable[index][baseptr+3]=frameHeight;
          frameIterator++;
        }
      }

            if ((index > 9) && (index < 30)) { // every loaded picture is a level
                number_of_levels++;
            }
        }catch (Exception e) {
        }
    }

    /**
     * Loads every {id, columns, rows} row of the group in order.
     */
    public void loadGroup(byte[][] group) {
        for (int i=0; i < group.length; i++) {
            loadImage(group[i][0], group[i][1], group[i][2]);
        }
    }

    /**
     * Draws the whole image shifted so the wanted frame lands at (x, y), clipped to that frame.
     * Example: a frame at (60, 40) drawn at (10, 100) puts the image at (-50, 60) with clip (10,
     * 100, w, h).
     */
    public void drawFrame(Graphics g, int img_id, int frame_id, int x, int y) {

      Image	imageToDraw = imageArray[img_id];
      if (imageToDraw!=null) {
        int[] framedata = frameTable[img_id];

        int baseptr = frame_id * 4;
        int frame_x =      framedata[baseptr + 0];
        int frame_y =      framedata[baseptr + 1];
        int frame_width =  framedata[baseptr + 2];
        int frame_height = framedata[baseptr + 3];

                int final_x = x-frame_x;
                int final_y = y-frame_y;
                if(HG.menuVisibility){
                    if(HG.menustate == 5 || HG.menustate == 9 || HG.menustate == 7 || HG.menustate == 6){
                        // With the menu shown, menu states 5, 6, 7 and 9 only keep the clip on
                        // screen; other menu states also keep it below the logo.
                        g.setClip(x, Math.max(0,y), frame_width, frame_height);
                    }else{
                        // keep frames from drawing over the logo
                        g.setClip(x, Math.max(HG_Canvas.LOGO_CLIPPING_HEIGHT,y), frame_width, frame_height);
                    }
                }else{
                    g.setClip(x, y, frame_width, frame_height);
                }
                g.drawImage(imageToDraw, final_x, final_y, Graphics.TOP|Graphics.LEFT);
      }
     }

    /**
     * Clips, when asked, to the first frame's size, so for single-frame images the clip is the
     * whole image; a centered anchor centers both the clip and the image on (x, y).
     */
    public void drawImg(Graphics g, int img_id, int x, int y, boolean clip, boolean centered_anchor) {

      Image	imageToDraw = imageArray[img_id];
      if (imageToDraw!=null) {
        int[] framedata = frameTable[img_id];
        
        int frame_width =  framedata[2];
        int frame_height = framedata[3];

        if(clip && !centered_anchor) {
            g.setClip(x, y, frame_width, frame_height);
        }
          else if(clip && centered_anchor) {
              g.setClip(x - (frame_width / 2), y - (frame_height / 2), frame_width, frame_height);
          }
          if(!centered_anchor) {
          g.drawImage(imageToDraw, x, y, Graphics.TOP|Graphics.LEFT);
          } else {
          g.drawImage(imageToDraw, x, y, Graphics.HCENTER|Graphics.VCENTER);
          }
        }
    }
    
    /**
     * Tries /images/10.png to 29.png, unpadded names, adding one level per image that loads; each
     * created image is discarded.
     */
    public void determineNumberOfLevels() {
        for(int index=10; index<30; index++) {
            try {
                Image.createImage("/images/" + index + ".png");
                number_of_levels++;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops the image reference; its frameTable entry remains.
     */
    public void gcImage(int index) {
      imageArray[index]=null;
    }

    public void gcGroup(byte[][] group) {
      for (int i=0; i < group.length; i++) {
        imageArray[group[i][0]] = null;
      }
    }

    /**
     * Fills the game area with the background color, puts the pause text just above the center and
     * the resume hint in HUD box 7.
     */
    public void paintPause(Graphics g){
        g.setFont(hudFont);
        g.setColor(colorArray[1]);
        g.setClip(0, 0, screen_width, screen_height);
        g.fillRect(0, 0, screen_width, screen_height);
        g.setColor(colorArray[0]);
        g.drawString(menu_pause, screen_width_half, screen_height_half, Graphics.HCENTER|Graphics.BOTTOM);
        drawTextBoxString(press_key+" "+key_pause, 7, hudFont, g);
    }
    
     /**
      * Example: at 50 percent the bar fills 97*50/100 = 48 px of the 100 x 15 outline.
      */
     public void drawLoadingScreen(Graphics g, int cur_progress) {
        int x=hg_width >> 1;

        g.setFont(helpTextFont);
        String t=HG.LanguageGetString(74);
        int bgColor = colorArray[1];
        int loadingBarColor = colorArray[0];
        int textColor = colorArray[0];
        int y = hg_height / 2;

        g.setClip(0,0,hg_width,hg_height);
        g.setColor(bgColor);
        g.fillRect(0, 0, hg_width, hg_height);
        g.setColor(textColor);
        g.drawString(t, x, y - helpTextFontHeight, Graphics.HCENTER|Graphics.TOP);
        y += 5;

        // progress bar
        g.setColor(loadingBarColor);
        g.drawRect(x - 50, y, 100, 15);
        g.fillRect(x + 2 - 50, y + 2, 97 * cur_progress / 100, 12);
    }

    public void drawBackground(Graphics g) {
        // Draws nothing until loading is complete, so the loading screen paints its own
        // background; loadingThread must already exist.
        if (loadingThread.percentageDone >= 100) {
            g.setClip(0, 0, hg_width, hg_height);
            g.setFont(hudFont);
            g.setColor(colorArray[1]);
            g.fillRect(0, 0, hg_width, hg_height);
            drawImg(g, 31, screen_width_half, screen_height_half, false, true); // background
            // The logo shows only with the menu visible and outside menu states 5, 6, 7 and 9,
            // matching the clip rules in drawFrame() and drawString().
            if (HG.menuVisibility && HG.menustate != 5 && HG.menustate != 9 && HG.menustate != 7 && HG.menustate != 6) {
                drawImg(g, 36, screen_width_half - LOGO_CENTER_OFFSET_X, 0, true, false); // logo
            }
        }
    }
    
    /**
     * Style 17 is left aligned and scrollable, 20 centered and scrollable; every box scrolls left
     * 2 px per draw when its text does not fit.
     */
    public void loadTextBoxes(){
        // score line
        defineTextBox(6, SLOT_1_X-FRAMING_CENTER_OFFSET_X, 1, screen_width-((SLOT_1_X-FRAMING_CENTER_OFFSET_X)*2), scoreFontHeight, 17);
	setTextBoxScrolling(6,-2,0);
        // hud text between the icons
        defineTextBox(7, 2+MENU_ICON_WIDTH, HUD_Y+1, screen_width-((2+MENU_ICON_WIDTH)*2), hudFontHeight, 20);
        setTextBoxScrolling(7,-2,0);
        // full width hud text
        defineTextBox(8, 0, HUD_Y + 1, screen_width, hudFontHeight, 20);
	setTextBoxScrolling(8,-2,0);
        // labels
	defineTextBox(1, 1, 0, screen_width, labelFontHeight, 17);
	setTextBoxScrolling(1,-2,0);
	defineTextBox(2, 1, 0, screen_width, labelFontHeight, 17);
	setTextBoxScrolling(2,-2,0);
	defineTextBox(3, 1, 0, screen_width, labelFontHeight, 17);
	setTextBoxScrolling(3,-2,0);
        // settings
        defineTextBox(4, 25, 0, screen_width-20+5, settingFontHeight, 17);
	setTextBoxScrolling(4,-2,0);
        // menu items
	defineTextBox(5, 0, 0, screen_width, menuItemFontHeight, 20);
	setTextBoxScrolling(5,-2,0);
    }
    
    /**
     * fontArray must be filled before this; heights are cached for layout.
     */
    public void initializeFonts(){
        scoreFont = fontArray[0];
        hudFont = fontArray[2];
        labelFont = fontArray[1];
        settingFont = fontArray[1];
        menuItemFont = fontArray[1];
        helpTextFont = fontArray[2];
        
        scoreFontHeight = scoreFont.getHeight();
        hudFontHeight = hudFont.getHeight();
        labelFontHeight = labelFont.getHeight();
        settingFontHeight = settingFont.getHeight();
        menuItemFontHeight = menuItemFont.getHeight();
        helpTextFontHeight = helpTextFont.getHeight();
    }
    
    /**
     * Fetches the language strings once so painting needs no lookups.
     */
    public void prefetchString() {
        press_key = HG.LanguageGetString(75);
        complete = HG.LanguageGetString(11);
        game_freeplay = HG.LanguageGetString(13);
        game_score = HG.LanguageGetString(17);
        game_picture = HG.LanguageGetString(15);
        game_bankruptcy = HG.LanguageGetString(41);
        game_credits = HG.LanguageGetString(12);
        game_puzzlepiece = HG.LanguageGetString(16);
        game_next_piece = HG.LanguageGetString(14);
        menu_pause = HG.LanguageGetString(56);
        key_pause = HG.LanguageGetString(25);
        key_selector = HG.LanguageGetString(30);
    }
    
    // slotMachine main algorithm
    
    public void initSlotMachine() {
        for (int i=0; i < 3; i++) {
            for (int j=0; j < 3; j++) {
                slots[i][j] = slot_distribution[i][j];
            }
            
            slots[i][3] = SLOT_Y; // roll position
            slots[i][4] = 0; // marker
            slots[i][5] = 0; // slot status
            slots[i][6] = 0; // roll speed
            slots[i][7] = 0; // acc or dec iterator
            
            button[i] = 1; // enable button
        }
    }
    
    /**
     * Snaps the reels back to the line after a layout change moved SLOT_Y.
     */
    public void resetSlotAfterSizeChanged() {
        for (int i=0; i < 3; i++) {
            slots[i][3] = SLOT_Y; // roll position
        }
    }
    
    /**
     * Reel states are 0 idle, 1 accelerating, 2 full speed, 3 decelerating and 4 stopped; the
     * order of the steps below decides when buttons turn on and off.
     */
    public void gameUpdate() {
        
        for (int i=0; i < 3; i++) {
            if (slots[i][5] == 1 || slots[i][5] == 2) { // check slot state (if running => make them move)
                acceleratingSlot(i);
            }
        }
        
        // If all reels still spin at full speed 10 seconds after the start, every reel is stopped;
        // checkState(2) below is then false, so the buttons stay disabled.
        if (System.currentTimeMillis() - timeout > 10000 && checkState(2)) {  // force stop after 10 seconds
            for (int i=0; i < 3; i++) {
                stopSlot(i);
                button[i] = 0;
            }
        }
        
        // Stop buttons become active only when all three reels reach full speed; before that
        // slotAction() cannot stop a reel.
        if (checkState(2)) { // check for maximum/constant speed - button is active / can be pressed
            for (int i=0; i < 3; i++) {
                button[i] = 2;
            }
        }
        
        for (int i=0; i < 3; i++) {
            if (slots[i][5] == 3) {
                button[i] = 0;
                deceleratingSlot(i);
            }
        }
        
        // Done after all movement so symbols wrap against this frame's final positions.
        checkClip();
    }
    
    /**
     * Example: with all reels idle and score 100, any of the action keys starts a spin, score
     * drops to 95 and the HUD switches to the score.
     */
    public void slotAction(int b) { // b = {0,1,2} -> index of slot which got toggled, -1 = all slots
        if (checkState(0)) {
            score -= 5;
            score_hud = true;
            startSlot();
            timeout = System.currentTimeMillis();
            
            for (int i=0; i < button.length; i++) {
                button[i] = 0;
            }
        }
        else {
            // A single reel stops only if its button is active; -1 stops every active reel.
            if (b >= 0 && button[b] == 2) {
                stopSlot(b);
                button[b] = 0;
            }
            else if (b < 0) {
                for (int i=0; i < button.length; i++) {
                    if (button[i] == 2) {
                        button[i] = 0;
                        stopSlot(i);
                    }
                }
            }
        }
    }
    
    /**
     * slots[i][3] is the middle symbol's center, so this tests whether the top symbol's upper edge
     * has moved down to the band's top. Example: SLOT_Y 100, 60 px symbols and clipping_min 50
     * trigger at 140.
     */
    public void checkClip() {
        for (int i=0; i < 3; i++) {
            if (slots[i][3] - SYMBOL_CENTER_OFFSET_Y - SYMBOL_FRAME_HEIGHT >= clipping_min) {
                circleRotation(i);
            }
        }
    }
    
    /**
     * Shifts the reel down one symbol and pulls the roll position up one symbol height, so the
     * picture looks continuous. Example: at 140 with 60 px symbols it becomes 80.
     */
    public void circleRotation(int index) {
        
        int temp = 0;
        
        // store SYMBOL ids from selected slot into buffer
        for (int j=0; j < temp_symbols.length; j++) {
            temp_symbols[j] = slots[index][j];
        }
        
        // shift SYMBOLS
        slots[index][1] = temp_symbols[0]; // middle
        slots[index][2] = temp_symbols[1]; // bottom
        
        // insert new symbol
        temp = temp_symbols[4] - 1; // marker at table index 4, previous line of the distribution table
        if (temp == -1) { // wrap around to the end of the table
           temp = SLOT_SIZE - 1;
        }
        
        slots[index][0] = slot_distribution[index][temp]; // insert new symbol id from table
        slots[index][3] = temp_symbols[3] - SYMBOL_FRAME_HEIGHT;
        slots[index][4] = temp; // store new marker position 
    }
    
    public void startSlot() {
        for (int i=0; i < 3; i++) {
            // Each reel gets its own random acceleration step, so they reach full speed at
            // different times.
            slots[i][7] = HG.rand(1,5); // generate start speed
            slots[i][5] = 1; // roll state
        }
    }
    
    public void acceleratingSlot(int index) {
            // Example: step 4 gives speeds 4, 8 up to 28; the next 32 would pass 30, so the reel
            // switches to state 2 at speed 30.
            if (slots[index][6] + slots[index][7] < 30) { // check main slot speed boundary
                slots[index][6] += slots[index][7]; // accelerate
                slots[index][3] += slots[index][6]; // roll
            }
            else {
                slots[index][5] = 2; // constant speed/ roll state
                slots[index][6] = 30;
                slots[index][3] += slots[index][6]; // roll
            }
    }
    
    public void stopSlot(int index) {
        // A random braking step makes the reels land after different distances.
        slots[index][7] = HG.rand(1,3); // generate stop speed
        slots[index][5] = 3; // roll state
    }
    
    public void deceleratingSlot(int index) {
        if (slots[index][5] == 3) {
            // Example: from 30 with step 3 the speed goes 27 down to 3; 3-3 is not above 1, so
            // braking ends at speed 3.
            if (slots[index][6] - slots[index][7] > 1) { // check up to which speed the symbols can decelerate
                slots[index][6] -= slots[index][7]; // decelerate
                slots[index][3] += slots[index][6]; // roll
            }
            else {
                // move the symbol pixel by pixel onto the slot line
                if (slots[index][3] != SLOT_Y) {
                    // Positions within half a symbol below the line creep up; all others creep
                    // down, letting checkClip() wrap to the next symbol first.
                    if (slots[index][3] - SYMBOL_CENTER_OFFSET_Y > SLOT_Y || slots[index][3] < SLOT_Y) {
                        slots[index][3]++;
                    }
                    else {
                        slots[index][3]--;
                    }
                }
                else {
                    slots[index][5] = 4; // stop slot state
                    
                    // Only the reel that stops last sees all four states at 4, so the spin is
                    // scored once.
                    if (checkState(4)) {
                        evaluateCombination_In_Order();
                    }
                }
            }
        }
    }
    
    /**
     * Rows are tried in order and only the first match pays; symbol 9 in a row matches anything.
     * Example: row {2, 9, 2, 50} pays 50 for middles 2, 7, 2.
     */
    public void evaluateCombination_In_Order() {
        
        int i = 0;
        
        // 9 in a winning combination matches any symbol
        while (i < NUMBER_OF_COMBINATIONS) {
            if (((winning_combination[i][0] == slots[0][1] || winning_combination[i][0] == 9) && (winning_combination[i][1] == slots[1][1] || winning_combination[i][1] == 9) && (winning_combination[i][2] == slots[2][1] || winning_combination[i][2] == 9))) {
                if(HG.options[2] == 1) {
                    HG.playSound(5);
                }
                score += winning_combination[i][3]; // add win lines reward
                break;
            }
            i++;
        }
        
        // Pieces are awarded before the bankruptcy check.
        levelUp();
        
        // At zero or fewer credits the game restarts with 100 credits and shows the bankruptcy
        // screen; vibration and sound depend on options 3 and 2.
        if (score <= 0) {
            if(HG.options[3] == 1) {
                Display.getDisplay(HG.fw_midlet).vibrate(200);
            }
            
            HG.stopAllSounds();
            
            if(HG.options[2] == 1) {
                HG.playSound(4);
            }
            
            newGame();
            HG.fw_canvas.setState(9);
        }
    }
    
    /**
     * Order-free scoring: both the middle row and each combination are sorted before comparing, so
     * middles 3, 1, 2 match a row {2, 3, 1}; 9 has no special meaning here.
     */
    public void evaluateCombination() {
        
        for (int i=0; i < evaluation.length; i++) {
            evaluation[i] = slots[i][1];
        }
        sortArray(evaluation);
        
        int i = 0;
        
        while (i < NUMBER_OF_COMBINATIONS) {
            
            for (int j=0; j < combination.length; j++) {
                combination[j] = winning_combination[i][j];
            }
            sortArray(combination);
            
            if (combination[0] == evaluation[0] && combination[1] == evaluation[1] && combination[2] == evaluation[2]) {
                if(HG.options[2] == 1) {
                    HG.playSound(5);
                }
                score += winning_combination[i][3]; // add win lines reward
                break;
            }
            i++;
        }
        
        levelUp();
        
        if (score <= 0) {
            if(HG.options[3] == 1) {
                Display.getDisplay(HG.fw_midlet).vibrate(200);
            }
            
            HG.stopAllSounds();
            
            if(HG.options[2] == 1) {
                HG.playSound(4);
            }
            
            newGame();
            HG.fw_canvas.setState(9);
        }
    }
    
    /**
     * Awards one piece per threshold reached, capped at 8 per level. Example: thresholds 150, 200,
     * 300 with score 210 and no pieces gives two pieces; credits are not taken.
     */
    public void levelUp() {
        
        swap = false;
        previous_total_pieces = total_pieces;
        do {
            if (total_pieces < number_of_levels*8) { // 8 pieces per level
                if (score >= level_up[total_pieces]) {
                    total_pieces += 1;
                    swap = true;
                }
                else {
                    swap = false;
                }
            }
            else {
                swap = false;
            }
        } while (swap);
        
        // New pieces open the level-up screen; otherwise the reels and buttons are reset for the
        // next spin.
        if (total_pieces > previous_total_pieces) {
            if(HG.options[3] == 1) {
                Display.getDisplay(HG.fw_midlet).vibrate(500);
            }
            
            setState(6);
            setTextBoxScrolling(7, -2, 0);
        }
        else {
            for (int i=0; i < button.length; i++) {
                slots[i][5] = 0; // slot state => 0
                slots[i][6] = 0; // slot speed => 0
                button[i] = 1; // enable all slot-buttons
            }
        }
    }
    
    /**
     * Bubble sort in place; a new pass runs while the last comparison of a pass swapped.
     */
    public void sortArray(int[] array) {
        
        swap = false;
        
        do {
            
            for (int i=0; i < array.length - 1; i++) {
                if (array[i] > array[i+1]) {
                    value = array[i+1];
                    array[i+1] = array[i];
                    array[i] = value;
                    swap = true;
                }
                else {
                    swap = false;
                }
            }   
            
        } while (swap);
    }
    
    // game state
    
    public boolean checkState(int state) { // true if all slots are in the given state
        
        // Uses a field rather than a local; true only if all three reels are in the given state.
        state_check = true;
        
        for (int i=0; i < slots.length; i++) {
            if (slots[i][5] != state) {
                state_check = false;
            }
        }
        return state_check;
    }
    
    // gallery
    
    public void nextLevel() {
        current_level += 1;
        fillPuzzle();
        setState(7);
        setTextBoxScrolling(7, -2, 0);
    }
    
    public void fillPuzzle() {
        
        for (int i=0; i < picture.length; i++) {
            picture[i] = false;
        }
        
        // One random cell per new picture is free, so the eight pieces of a level uncover the
        // other eight.
        picture[HG.rand(0, picture.length-1)] = true; // randomly set one quadrant to true
    }
    
    public void initPuzzleMode() {
        setPicture();
        setPattern();
        setSelector();
    }
    
    /**
     * The gallery always opens on the first picture.
     */
    public void initGallery() {
        current_picture = 10;
        checkNextPrev();
    }
    
    public void setPattern() {
        pattern_iterator = 0;
        current_pattern = HG.rand(0, 3); // random pattern
        // A fresh random path starts at its first cell.
        quadrant = pattern[current_pattern][pattern_iterator];
    }
    
    public void setPicture() {
        
        // Example: with 20 pictures, any level above 20 shows image 29, the last.
        if (current_level > number_of_levels) {
            current_picture = 9 + number_of_levels;
        }
        else {
                current_picture = 9 + current_level;
            }
        checkNextPrev();
    }
    
    public void checkNextPrev() {
        // Valid gallery pictures run from 10 to 9+number_of_levels.
        if (current_picture < 9+number_of_levels) {
            next = true;
        }
        else {
            next = false;
        }
        if (current_picture > 10) {
            prev = true;
        }
        else {
            prev = false;
        }
    }
    
    public void nextPicture() {
        if (next) {
            current_picture++;
            
            prev = true;
            if (current_picture < 9+number_of_levels) { // check if next is still possible
                next = true;
            }
            else {
                next = false;
            }
        }
    }
    
    public void prevPicture() {
        if (prev) {
            current_picture--;
            
            next = true;
            if (current_picture > 10) { // check if prev is still possible
                prev = true;
            }
            else {
                prev = false;
            }
        }
    }
    
    // puzzle mode
    
    public void moveSelector() {
        
        // Steps one place along the current path, wrapping to its start.
        if (pattern_iterator+1 < pattern[current_pattern].length) {
            pattern_iterator++;
            quadrant = pattern[current_pattern][pattern_iterator]; // move one position along pattern
        }
        else {
            pattern_iterator = 0;
            quadrant = pattern[current_pattern][pattern_iterator]; // start over from beginning of pattern
        }
        
        setSelector();
    }
    
    public void setSelector() {
        // Nothing moves without pieces to place. Uncovered cells are skipped by recursing into
        // moveSelector(), which needs at least one hidden cell.
        if (total_pieces - total_pieces_used > 0) {
            if (!picture[quadrant]) { // if quadrant is not completed, set selector position
                // Example: cell 5 is column 2, row 1, so the selector centers one frame right of
                // the screen center.
                selector_x = SELECTOR_X+quadrant%3*SELECTOR_FRAME_WIDTH;
                selector_y = SELECTOR_Y+quadrant/3*SELECTOR_FRAME_HEIGHT;
            }
            else {
                moveSelector(); // jump to next free quadrant
            }
        }
    }
    
    public void useSelector() {
        
        // All pieces placed, or no piece left, sends the player back to the slot machine.
        if (total_pieces_used < number_of_levels*8) {
            if (total_pieces - total_pieces_used > 0) {
                if(HG.options[3] == 1) {
                    Display.getDisplay(HG.fw_midlet).vibrate(100);
                }

                picture[quadrant] = true; // set quadrant as completed

                total_pieces_used++;
                
                if (total_pieces - total_pieces_used == 0) {
                    setTextBoxScrolling(7, -2, 0);
                }
                
                // Placing the eighth piece of a level completes its picture, since one cell
                // started uncovered, and opens the picture complete screen.
                if (total_pieces/8 + 1 > current_level && total_pieces_used == 8*current_level) {
                    if(HG.options[3] == 1) {
                        Display.getDisplay(HG.fw_midlet).vibrate(750);
                    }
                    
                    setState(8);
                    setTextBoxScrolling(7, -2, 0);
                }
            }
            else {
                returnToSlotMachine();
            }
        }
        else {
            returnToSlotMachine();
        }
    }
    
    public void returnToSlotMachine() {
        // Same reset as a spin that earned no piece, then the score line restarts scrolling.
        for (int i=0; i < button.length; i++) {
            slots[i][5] = 0; // slot state => 0
            slots[i][6] = 0; // slot speed => 0
            button[i] = 1; // enable all slot-buttons
        }
        score_hud = false;
        setState(5);
        setTextBoxScrolling(6, -2, 0);
        setTextBoxScrolling(7, -2, 0);
    }
    
    public void returnToPuzzleMode() {
        setState(7);
        setTextBoxScrolling(7, -2, 0);
    }
    
    // persistence
    
    public void saveGame() {
        // Record layout, which loadGame() must read in the same order: six ints, nine cell flags,
        // then per reel three symbols, roll position, marker, state, speed, step and button, 42
        // ints in all.
        try {
            HG.createNewRecord();
            HG.recordOut.writeInt(total_pieces_used);
            HG.recordOut.writeInt(total_pieces);
            HG.recordOut.writeInt(score);
            HG.recordOut.writeInt(current_level);
            HG.recordOut.writeInt(this.getState());
            HG.recordOut.writeInt(booleanToInt(score_hud));
            
            for (int i=0; i < picture.length; i++) {
                HG.recordOut.writeInt(booleanToInt(picture[i]));
            }
            
            for (int i=0; i < slots.length; i++) {
                for (int j=0; j < 3; j++) {
                    HG.recordOut.writeInt(slots[i][j]);
                }
                
                HG.recordOut.writeInt(slots[i][3]);
                HG.recordOut.writeInt(slots[i][4]);
                HG.recordOut.writeInt(slots[i][5]);
                HG.recordOut.writeInt(slots[i][6]);
                HG.recordOut.writeInt(slots[i][7]);
                HG.recordOut.writeInt(button[i]);
            }
            
            HG.writeRecord(1);
        }
        catch (Exception e) {
            // A failed save is reported through menu command 11.
            HG.menuCommand(11);
        }
    }
    
    public void loadGame() {
        
        try {
            // Reads the layout saveGame() writes; any read error starts a new game.
            HG.readRecord(1);
            
            total_pieces_used = HG.recordIn.readInt();
            total_pieces = HG.recordIn.readInt();
            score = HG.recordIn.readInt();
            current_level = HG.recordIn.readInt();
            game_state = HG.recordIn.readInt();
            score_hud = intToBoolean(HG.recordIn.readInt());
            
            for (int i=0; i < picture.length; i++) {
                picture[i] = intToBoolean(HG.recordIn.readInt());
            }
            
            for (int i=0; i < slots.length; i++) {
                for (int j=0; j < 3; j++) {
                    slots[i][j] = HG.recordIn.readInt();
                }
                
                slots[i][3] = HG.recordIn.readInt();
                slots[i][4] = HG.recordIn.readInt();
                slots[i][5] = HG.recordIn.readInt();
                slots[i][6] = HG.recordIn.readInt();
                slots[i][7] = HG.recordIn.readInt();
                button[i] = HG.recordIn.readInt();
            }
            
            // The force-stop timer counts from the load, so a reel saved mid-spin gets a fresh 10
            // seconds.
            timeout = System.currentTimeMillis();
            
        }
        catch (Exception e) {
            newGame();
        }
    }
    
    /**
     * A new game starts with 100 credits at level 1 with one free cell.
     */
    public void newGame() {
        total_pieces_used = 0;
        total_pieces = 0;
        score = 100;
        current_level = 1;
        fillPuzzle();
    }
    
    public int booleanToInt(boolean value) {
        
        if (value) {
            return 1;
        }
        else {
            return 0;
        }
    }
    
    public boolean intToBoolean(int value) {
        
        if (value == 0) {
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Button image 30 has three columns and eight rows, so frame = row*3 + column. Example: reel 2
     * enabled with heart offset 1 uses 3*2 + 1 = 7; active reel 2 uses row 5.
     */
    public void buttonAnimation(int button_look) {
        
        switch (button_look) {
            case 0:
                for (int i=1; i <= 3; i++) {
                    if (button[i-1] == 0) { // disabled
                        button_frame[i-1] = i - 1;
                    }
                    else if (button[i-1] == 1) { // enabled
                        button_frame[i-1] = 3*i + pumping_heart[heart_iterator];
                    }
                    else if (button[i-1] == 2) { // enabled and slot spinning
                        button_frame[i-1] = 3*(i+3) + pumping_heart[heart_iterator];
                    }
                }
                heart_iterator = animationUpdate(pumping_heart, heart_iterator);
                break;
            case 1:
                // Only the middle button animates here, through frames 21 to 23.
                button_frame[1] = 21 + rotating_star[star_iterator];
                star_iterator = animationUpdate(rotating_star, star_iterator);
                break;
            default:
                break;
        }
    }
    
    /**
     * Advances a looping index through the given table and returns it.
     */
    public int animationUpdate(int[] frameTable, int iterator) {
        if (iterator < frameTable.length-1) {
            iterator++;
        }
        else {
            iterator = 0;
        }
        return iterator;
    }
    
    // sound handling
    
    public void soundCheck(int state) {
        // State 2 is the menu, 4 the gallery, anything else in-game; option 1 is music and option
        // 2 effects. The flags let a running loop be resumed instead of restarted.
        switch (state) {
            case 2:
                // Menu music also requires a started game, unlike the gallery case.
                if (HG.options[1] == 1 && HG.game_started) {
                    if (!menu_loop) {
                        HG.resumeSounds(false);
                        HG.stopAllSounds();
                        HG.playSound(1);
                        menu_loop = true;
                    }
                    else {
                        HG.resumeSounds(true);
                    }
                }
                else {
                    HG.resumeSounds(false);
                    if (menu_loop == true) {
                        HG.stopAllSounds();
                        menu_loop = false;
                    }
                }
                break;
            case 4:
                if (HG.options[1] == 1) {
                    if (!menu_loop) {
                        HG.resumeSounds(false);
                        HG.stopAllSounds();
                        HG.playSound(1);
                        menu_loop = true;
                    }
                    else {
                        HG.resumeSounds(true);
                    }
                }
                else {
                    HG.resumeSounds(false);
                    if (menu_loop == true) {
                        HG.stopAllSounds();
                        menu_loop = false;
                    }
                }
                break;
            default:
                // In game, music plays track 2; effects alone stop any music and mark effects
                // active; with neither option, everything stops.
                if ((HG.options[2] == 1) || (HG.options[1] == 1)) {
                    if (HG.options[1] == 1) {
                        if (!ingame_music) {
                            HG.resumeSounds(false);
                            HG.stopAllSounds();
                            HG.playSound(2);
                            if (ingame_sfx) {
                                ingame_sfx = false;
                            }
                            ingame_music = true;
                        }
                        else {
                            HG.resumeSounds(true);
                        }
                    }
                    else {
                        if (!ingame_sfx) {
                            HG.resumeSounds(false);
                            HG.stopAllSounds();
                            if (ingame_music) {
                                ingame_music = false;
                            }
                            ingame_sfx = true;
                        }
                        else {
                            HG.resumeSounds(true);
                        }
                    }
                }
                else {
                    if (ingame_music || ingame_sfx) {
                        HG.resumeSounds(false);
                        ingame_music = false;
                        ingame_sfx = false;
                        HG.stopAllSounds();
                    }
                }
                break;
        }
    }
    
    /**
     * Forces the next soundCheck() to start its track again.
     */
    public void resetSoundBooleans() {
        menu_loop = false;
        ingame_music = false;
        ingame_sfx = false;
    }
    
    /**
     * Marks every piece earned and placed and the last level reached with its picture fully shown.
     */
    public void gameCompleted() {
        total_pieces = number_of_levels*8;
        total_pieces_used = total_pieces;
        current_level = number_of_levels;
        for (int i=0; i < picture.length; i++) {
            picture[i] = true;
        }
    }
    
    public void handleCheatKeys() {
        // Keys 1, 2 and 3 give cheat codes 1 to 3; other frames add nothing.
        byte cheatKey = 0;
        if (keyActionCheck(25)){
            cheatKey = 1;
        }else{
            if (keyActionCheck(30)){
                cheatKey = 2;
            }else{
            if (keyActionCheck(35)){
                cheatKey = 3;
            }
            }
            }
        if(cheatKey!=0){
            if(cheatKeys==null){
                cheatKeys = new byte[1];
                cheatKeys[0] = cheatKey;
            }else{
                // Only the last keys, as many as a cheat has (all are as long as cheat 0), are kept.
                int kept = Math.min(cheatKeys.length, cheats[0].length-1);
                // Example: with nine keys stored the oldest is dropped, leaving eight plus the new
                // one.
                byte[] cheatKeys_Helper = new byte[kept+1];
                for(int i=0; i<kept; i++){
                    cheatKeys_Helper[i] = cheatKeys[cheatKeys.length-kept+i];
                }
                cheatKeys_Helper[kept] = cheatKey;
                cheatKeys = cheatKeys_Helper;
            }
            // now check, if we have just entered a cheat
            for(int o=0; o<cheats.length; o++){
                boolean isCheat = true;
                for(int i=0; i<cheats[o].length; i++){
                    // A cheat matches when the buffer ends with its whole sequence, so wrong keys
                    // before it do not matter.
                    if((cheats[o].length>cheatKeys.length) || (cheats[o][i]!=cheatKeys[cheatKeys.length-cheats[o].length+i])){
                        isCheat = false;
                        break;
                }
            }
                if(isCheat){
                    switch(o){
                        case 0: 
                            if(activeCheats[0]){
                                activeCheats[0] = false;
                            }else{
                                activeCheats[0] = true;
                            }
                            break;
                        case 1: gameCompleted(); break;
                        default: break;
                    }
                    // Clearing the buffer stops the same keys from matching again on the next key.
                    cheatKeys = null;
                    break;
        }
                
            }
        }
    }
    
	public HG_Canvas(HG parent) {
            this.parent = parent;
            // Full-screen mode first, so the size read next is the full screen.
            this.setFullScreenMode(true);
            hg_width = this.getWidth();
            hg_height = this.getHeight();
            // appStarted true marks a wide screen at start as landscapeStarted.
            checkLandscapeMode(hg_width, hg_height, true);
            // reserve space for the virtual keyboard
            hg_height -= 120;
    }
    
    public void paint(Graphics g) {
        // In landscape only a centered message is shown, over the full height including the
        // keyboard strip.
        if(landscapeMode || landscapeStarted){
            g.setClip(0, 0, hg_width, hg_height+120);
            g.setColor(0);
            g.fillRect(0, 0, hg_width, hg_height+120);
            g.setColor(0xffffff);
            g.setFont(fontArray[2]);

            if(landscapeString!=null){
               int lines = landscapeString.length;
               int fontHeight = fontArray[2].getHeight()+2;
               // Example: three lines with a 14 px font use 3*16 = 48 px, starting 24 px above the
               // middle.
               int y = ((hg_height+120)>>1)-((lines*fontHeight)>>1);
               for(int i=0; i<lines; i++){
                   g.drawString(landscapeString[i], hg_width>>1, y, Graphics.HCENTER|Graphics.TOP);
                   y += fontHeight;
               }
            }else{
                try{
                    String msg="";
                    // Text 81 explains a landscape start, text 80 a rotation while running; an
                    // empty text is never cached and is looked up again on each paint.
                    if(landscapeStarted){
                        msg=HG.LanguageGetString(81);
                    }else{
                        msg=HG.LanguageGetString(80);
                    }
                    if(!msg.equals("")){
                        landscapeString = HG.LinebreakBreakLinesHandleText(
                            msg,
                            fontArray[2], hg_width-10, 0);
                            // The game is paused once the message is ready.
                            pauseApp();
                    }

                }catch(Exception e){

                        }
                    }
                    return;
                }

        // The game screen is drawn only while the menu is hidden; the menu, keyboard and pause
        // screen are drawn over it afterwards.
        if (!HG.menuVisibility) {
    	drawBackground(g);
    	
        switch(gamestate){
            case 0: // loading
                    drawLoadingScreen(g, loadingThread.percentageDone);
            break;
        
            case 4: // gallery
    		drawImg(g, current_picture, screen_width_half, screen_height_half, true, true);
    		// On the current level's picture, hidden cells are covered in black; later pictures
    		// are fully covered, earlier ones shown whole.
    		if (current_picture == 10+current_level-1) {
                    for (int i=0; i < picture.length; i++) {
                        if (picture[i] == false) {
                            drawImg(g, 34, SELECTOR_X+i%3*SELECTOR_FRAME_WIDTH-SELECTOR_CENTER_OFFSET_X, SELECTOR_Y+i/3*SELECTOR_FRAME_HEIGHT-SELECTOR_CENTER_OFFSET_Y, true, false);
                        }
                    }
                } else if (current_picture > 10+current_level-1) {
                    for (int i=0; i < picture.length; i++) {
                        drawImg(g, 34, SELECTOR_X+i%3*SELECTOR_FRAME_WIDTH-SELECTOR_CENTER_OFFSET_X, SELECTOR_Y+i/3*SELECTOR_FRAME_HEIGHT-SELECTOR_CENTER_OFFSET_Y, true, false);
                    }
                }

                g.setClip(0, 0, hg_width, hg_height);
                g.setColor(colorArray[2]);
                g.fillRect(0, 0, screen_width, HUD_HEIGHT);
                g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);
                g.drawRect(screen_width_half-PICTURE_CENTER_OFFSET_X, screen_height_half-PICTURE_CENTER_OFFSET_Y, PICTURE_FRAME_WIDTH, PICTURE_FRAME_HEIGHT);
                
                g.setColor(colorArray[0]);
                // Caption ends at the center and the number starts there; image 10 shows as
                // picture 1.
                g.drawString(game_picture+":", screen_width_half, 1, Graphics.RIGHT|Graphics.TOP);
                g.drawString(""+(current_picture-10+1), screen_width_half, 1, Graphics.TOP|Graphics.LEFT);
                
                if (prev) {
                    drawFrame(g, 35, 7,        1       , MENU_ICON_PADDING); // Left menu icon
                }
                if (next) {
                    drawFrame(g, 35, 8, HUD_ICON_X_RIGHT, MENU_ICON_PADDING); // Right menu icon
                }
                drawFrame(g, 35, 2,            HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
    	break;
    	
        case 5: // slot machine
            g.setColor(colorArray[0]);
            // Reels are clipped to the framing band so only the visible part of each reel shows.
            g.setClip(0, clipping_min, screen_width, clipping_height);
            
            // Each reel draws its top, middle and bottom symbols one symbol height apart around
            // its roll position.
            drawImg(g, slots[0][0], SLOT_1_X, slots[0][3]-SYMBOL_FRAME_HEIGHT, false, true); // draw first slot
            drawImg(g, slots[0][1], SLOT_1_X, slots[0][3], false, true);
            drawImg(g, slots[0][2], SLOT_1_X, slots[0][3]+SYMBOL_FRAME_HEIGHT, false, true);
            
            drawImg(g, slots[1][0], SLOT_2_X, slots[1][3]-SYMBOL_FRAME_HEIGHT, false, true); // draw second slot
            drawImg(g, slots[1][1], SLOT_2_X, slots[1][3], false, true);
            drawImg(g, slots[1][2], SLOT_2_X, slots[1][3]+SYMBOL_FRAME_HEIGHT, false, true);
            
            drawImg(g, slots[2][0], SLOT_3_X, slots[2][3]-SYMBOL_FRAME_HEIGHT, false, true); // draw third slot
            drawImg(g, slots[2][1], SLOT_3_X, slots[2][3], false, true);
            drawImg(g, slots[2][2], SLOT_3_X, slots[2][3]+SYMBOL_FRAME_HEIGHT, false, true);

            drawImg(g, 32, SLOT_1_X, SLOT_Y, true, true);
            drawImg(g, 32, SLOT_2_X, SLOT_Y, true, true);
            drawImg(g, 32, SLOT_3_X, SLOT_Y, true, true);
            
            drawFrame(g, 30, button_frame[0], SLOT_1_X-BUTTON_CENTER_OFFSET_X, BUTTON_Y-BUTTON_CENTER_OFFSET_Y);
            drawFrame(g, 30, button_frame[1], SLOT_2_X-BUTTON_CENTER_OFFSET_X, BUTTON_Y-BUTTON_CENTER_OFFSET_Y);
            drawFrame(g, 30, button_frame[2], SLOT_3_X-BUTTON_CENTER_OFFSET_X, BUTTON_Y-BUTTON_CENTER_OFFSET_Y);

            g.setClip(0, 0, hg_width, hg_height);
            g.setColor(colorArray[2]);
            g.fillRect(0, 0, screen_width, SCORE_HUD_HEIGHT);
            g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);
            
            g.setColor(colorArray[0]);
            
            // The score line shows the score after a spin, otherwise the credits needed for the
            // next piece, or the free-play text once all pieces are earned.
            if (score_hud) {
                drawTextBoxString(game_score+": "+score, 6, scoreFont, g);
            }
            else {
                if (total_pieces < 8*number_of_levels) {
                    drawTextBoxString(game_next_piece+" "+level_up[total_pieces]+" "+game_credits, 6, scoreFont, g);
                }
                else {
                    drawTextBoxString(game_freeplay, 6, scoreFont, g);
                }
            }

            drawFrame(g, 35, 3, HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
        break;

        // The reels are frozen where they stopped while the star button waits for the select key.
        case 6: // level up, waits until button is pressed
            g.setColor(colorArray[0]);
            g.setClip(0, clipping_min, screen_width, clipping_height);
            
            drawImg(g, slots[0][0], SLOT_1_X, slots[0][3]-SYMBOL_FRAME_HEIGHT, false, true);
            drawImg(g, slots[0][1], SLOT_1_X, slots[0][3], false, true);
            drawImg(g, slots[0][2], SLOT_1_X, slots[0][3]+SYMBOL_FRAME_HEIGHT, false, true);
            
            drawImg(g, slots[1][0], SLOT_2_X, slots[1][3]-SYMBOL_FRAME_HEIGHT, false, true);
            drawImg(g, slots[1][1], SLOT_2_X, slots[1][3], false, true);
            drawImg(g, slots[1][2], SLOT_2_X, slots[1][3]+SYMBOL_FRAME_HEIGHT, false, true);
            
            drawImg(g, slots[2][0], SLOT_3_X, slots[2][3]-SYMBOL_FRAME_HEIGHT, false, true);
            drawImg(g, slots[2][1], SLOT_3_X, slots[2][3], false, true);
            drawImg(g, slots[2][2], SLOT_3_X, slots[2][3]+SYMBOL_FRAME_HEIGHT, false, true);

            drawImg(g, 32, SLOT_1_X, SLOT_Y, true, true);
            drawImg(g, 32, SLOT_2_X, SLOT_Y, true, true);
            drawImg(g, 32, SLOT_3_X, SLOT_Y, true, true);
            
            g.setClip(0, 0, hg_width, hg_height);
            g.setColor(colorArray[2]);
            g.fillRect(0, 0, screen_width, SCORE_HUD_HEIGHT);
            g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);

            g.setColor(colorArray[0]);
            drawTextBoxString(game_score+": "+score, 6, scoreFont, g);
            drawTextBoxString(game_puzzlepiece+" "+press_key+" "+key_selector, 7, hudFont, g);
            drawFrame(g, 30, button_frame[1], SLOT_2_X-BUTTON_CENTER_OFFSET_X, BUTTON_Y-BUTTON_CENTER_OFFSET_Y);
            drawFrame(g, 35, 3, HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
        break;

        case 7: // puzzle mode
            drawImg(g, current_picture, screen_width_half, screen_height_half, true, true);
            if (current_picture == 10+current_level-1) {
                for (int i=0; i < picture.length; i++) {
                    if (picture[i] == false) {
                        drawImg(g, 34, SELECTOR_X+i%3*SELECTOR_FRAME_WIDTH-SELECTOR_CENTER_OFFSET_X, SELECTOR_Y+i/3*SELECTOR_FRAME_HEIGHT-SELECTOR_CENTER_OFFSET_Y, true, false);
                    }
                }
                // The selector only shows while a piece can be placed.
                if (total_pieces - total_pieces_used > 0) {
                    drawImg(g, 33, selector_x, selector_y, true, true);
                }
            }
            
            g.setClip(0, 0, hg_width, hg_height);
            g.setColor(colorArray[2]);
            g.fillRect(0, 0, screen_width, HUD_HEIGHT);
            g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);
            g.drawRect(screen_width_half-PICTURE_CENTER_OFFSET_X, screen_height_half-PICTURE_CENTER_OFFSET_Y, PICTURE_FRAME_WIDTH, PICTURE_FRAME_HEIGHT);

            g.setColor(colorArray[0]);
            
            if (total_pieces - total_pieces_used > 0) {
                drawFrame(g, 35, 6, screen_width_half, MENU_ICON_PADDING); // Counter menu icon
                
                g.setClip(0, 0, hg_width, hg_height);
                // Remaining pieces, right-aligned to the center next to the counter icon.
                g.drawString(""+(total_pieces-total_pieces_used), screen_width_half, 1, Graphics.RIGHT|Graphics.TOP); // remaining puzzle pieces
            }
            
            drawTextBoxString(press_key+" "+key_selector, 7, hudFont, g);
            drawFrame(g, 30, button_frame[1], SLOT_2_X-BUTTON_CENTER_OFFSET_X, NR_5_Y-BUTTON_CENTER_OFFSET_Y);
            drawFrame(g, 35, 3, HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
        break;
    	
        case 8: // picture complete, waits until button is pressed
            drawImg(g, current_picture, screen_width_half, screen_height_half, true, true);
            
            g.setClip(0, 0, hg_width, hg_height);
            g.setColor(colorArray[2]);
            g.fillRect(0, 0, screen_width, HUD_HEIGHT);
            g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);
            g.drawRect(screen_width_half-PICTURE_CENTER_OFFSET_X, screen_height_half-PICTURE_CENTER_OFFSET_Y, PICTURE_FRAME_WIDTH, PICTURE_FRAME_HEIGHT);

            g.setColor(colorArray[0]);
            drawTextBoxString(complete+" "+press_key+" "+key_selector, 7, hudFont, g);
            drawFrame(g, 30, button_frame[1], SLOT_2_X-BUTTON_CENTER_OFFSET_X, NR_5_Y-BUTTON_CENTER_OFFSET_Y);
            drawFrame(g, 35, 3, HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
        break;
    	
        case 9: // bankruptcy
            g.setFont(hudFont);
            g.setColor(colorArray[0]);
            g.drawString(game_bankruptcy, screen_width_half, screen_height_half, Graphics.HCENTER|Graphics.BOTTOM);
            
            g.setColor(colorArray[2]);
            g.fillRect(0, HUD_Y, screen_width, HUD_HEIGHT);
            g.fillRect(0, 0, screen_width, HUD_HEIGHT);
            
            drawFrame(g, 35, 3, HUD_ICON_X_RIGHT, HUD_ICON_Y_BOTTOM);
            drawTextBoxString(complete+" "+press_key+" "+key_selector, 7, hudFont, g);
        break;
        default:
        break;
        }
        }
        // Menu drawn over the game screen when visible.
        if(HG.menuVisibility){
            HG.menuOnPaint(g);
        }
        // The keyboard is drawn in every state, below the game area.
        paintKeyboard(g);

        g.setClip(0,0, hg_width, hg_height);
        // The pause screen is drawn last so it covers the game, but not the menu.
        if(pause && !HG.menuVisibility){
            paintPause(g);
        }
    }

    void processKeyActions(){
        // Statuses read here were set by keyUpdate() at the end of the previous frame. Menu keys:
        // 60 next, 55 previous, 65 accept, 85 back; menu states 11 to 14 have their own commands.
        if(HG.menuVisibility){

            if(keyActionCheck(60)){
                HG.moveSelectorNext();
            }
            if(keyActionCheck(55)){
                HG.moveSelectorPrev();
            }
            if (keyActionCheck(65)){
                switch(HG.menustate){
                    case 11:
                        HG.setMenuState(12);
                        break;
                    case 12:
                        HG.menuCommand(5);
                        break;
                    case 13:
                        HG.menuCommand(10);
                        break;
                    case 14:
                        HG.menuCommand(7);
                        break;
                    default:
                        HG.acceptSelection();
                        break;
            }
            }
            if (keyActionCheck(85)){
                switch(HG.menustate){
                    case 11:
                        HG.menuBack();
                        break;
                    case 12:
                        HG.menuCommand(4);
                        break;
                    case 13:
                        HG.menuCommand(9);
                        break;
                    case 14:
                        HG.menuBack();
                        break;
                    default:
                        HG.menuBack();
                        break;
                }
            }

            // Key 0 pauses from the menu only in the main menu state.
            if (keyActionCheck(40) && (getState()==2)){
                pauseApp();
            }
        }else{
            if(!pause){
            // Key 0 pauses any state after loading; the right softkey opens the in-game menu in
            // states 5 to 8, answers bankruptcy in 9 and leaves the gallery in 4.
            if(keyActionCheck(40)){
                if(getState()>1){
                    pauseApp();
                }
            }else{
                if(keyActionCheck(50) &&
                   (getState() == 5 ||
                    getState() == 6 ||
                    getState() == 7 ||
                    getState() == 8)
                 )
                {
                    ingameMenu();
                }else{
                    if(keyActionCheck(50) && getState() == 9){
                        HG.menuCommand(4);
                    }else{
                        // Actions 10 and 50 share the right softkey; the state checks decide which
                        // one acts.
                        if(keyActionCheck(10) && getState() == 4){
                            setState(2);
                            HG.menuVisibility = true;
                            HG.menuBack();

                        }else{
                            switch(gamestate){
                                case 4:
                                if (keyActionCheck(20)){
                                    nextPicture();
                                }
                                if (keyActionCheck(15)){
                                    prevPicture();
                                }
                                break;
                            case 5:
                                // Fire or 5 starts a spin, or stops all active reels; keys 1 to 3
                                // start a spin or stop their own reel.
                                if (keyActionCheck(5)){
                                    slotAction(-1); // stop all slots
                                }
                                if (keyActionCheck(25)){
                                    slotAction(0);
                                }
                                if (keyActionCheck(30)){
                                    slotAction(1);
                                }
                                if (keyActionCheck(35)){
                                    slotAction(2);
                                }
                                // With the score cheat active, right or 6 adds 50 and left or 4
                                // takes 50.
                                if (activeCheats[0]==true){
                                    if(keyActionCheck(20)){
                                        score += 50;
                                    }
                                    if(keyActionCheck(15)){
                                        score -= 50;
                                    }
                                }
                                break;
                            case 6:
                                if (keyActionCheck(5)){
                                    returnToPuzzleMode();
                                }
                                break;
                            case 7:
                                if (keyActionCheck(5)){
                                    useSelector();
                                }
                                break;
                            case 8:
                                if (keyActionCheck(5)){
                                    nextLevel();
                                }
                                break;
                            default:
                                break;
            }
                        }
                    }
                }
            }
            }else{
                // While paused, key 0 resumes, the right softkey opens the in-game menu in playing
                // states, and in the slot machine keys 1 to 3 feed the cheat buffer.
                if(keyActionCheck(40)){
                    resumeApp();
                }else{
                    if(keyActionCheck(50) && getState()!=2 && getState()!=4 && getState()!=9 && getState()!=0){
                        pauseToInGame = true;
                        ingameMenu();
                    }else{
                        if(keyActionCheck(50) && getState()==9){
                            HG.menuCommand(4);
                        }else{
                            if(getState()==5){
                                handleCheatKeys();
            }
                        }
            }
        }
    }
        }
        // Runs last so presses read this frame turn into repeats and releases are applied for the
        // next frame.
        keyUpdate();
    }
    /**
     * opens up the ingame menu
     */
    public void ingameMenu(){
        // Pausing first means resuming later restores the game; the menu is then shown on a
        // cleared history at menu state 10.
        if(getState()>1){
        pauseApp();
        }
        HG.menuHistory.removeAllElements();
        HG.setMenuState(10);
        HG.menuVisibility = true;
    }

    /**
     * Pauses the game when the canvas is hidden, once past loading.
     */
    public void hideNotify(){
        if(getState()>1){
        pauseApp();
        }
    }

    public void showNotify(){
    }

    public void resumeApp(){
        // Coming from the in-game menu skips the sound check.
        if (pauseToInGame != true) {
        soundCheck(getState());
        }

        // Shows the menu again if pauseApp() hid it.
        if(menupause){
            HG.menuVisibility = true;
        }else{
            HG.menuVisibility = false;
        }
        menupause = false;
        pause = false;
	}

    /**
     * The menu is hidden and remembered, the HUD hint restarts its scroll, and sounds are muted.
     */
    public void pauseApp(){
        if(HG.menuVisibility){
            menupause = true;
            HG.menuVisibility = false;
        }
        setTextBoxScrolling(7, -2, 0);
        pause = true;
        HG.muteSounds();
    }

	public void run() {
		while(alive)
		{
		    // Input is handled even while paused, so the pause keys keep working.
		    processKeyActions();
            if(!pause){
		onRun();
            }

            if(HG.hgs_wa_one_sound_per_frame){
                HG.flushSound();
        }

            // pause if the loop was stalled for too long
            if(timeOfLastRun>0 && !pause){
                long timePassedBetweenRuns = System.currentTimeMillis()-timeOfLastRun;
		    if(timePassedBetweenRuns>3000 && getState()>1){
        pauseApp();
	}
            }
            timeOfLastRun=System.currentTimeMillis();
            repaint();
		// Waits for the paint to finish before timing the frame.
		try{serviceRepaints();}catch(Exception e){}

		/*
		 * Framelimit
		 */
		long delay=(System.currentTimeMillis()-delayTime);
		// Example: a frame that took 30 ms sleeps 70 ms, holding the loop to about ten frames per
		// second.
		if(delay<100)
		{
		try{Thread.sleep(100-delay);}catch(Exception e){}
		}
		delayTime=System.currentTimeMillis();
        }

        // After the loop ends, any action still marked as just started is marked as running.
        for(int i=0; i<numberOfKeyActions; i++){ // cycle through all action-types
            byte[] currentAction = key_map_table[i];
            int actionID = currentAction[0];
            int tableID = keyGetActionTableId(actionID);
            if(key_action_table[tableID] == 5){

                key_action_table[tableID] = 10;
	      }
		}
		}

	public void sizeChanged(int width, int height)
	{
        hg_width = width;
        hg_height = height;

        // A landscape start rewraps its message for the new width.
        if(landscapeStarted){
            landscapeString=null;
        }
        checkLandscapeMode(width, height, false);
        // The keyboard strip is reserved again from the new height.
        hg_height -= 120;
        // Boxes built by an earlier paint move with the game area's new size.
        if(pointerEntries!=null) createPointerTable();

        // Layout is rebuilt only once loading has reached 99 percent, since it needs images, fonts
        // and tables.
        if(loadingThread!=null && loadingThread.percentageDone>=99){
            initBasicLayout();
	initMenuLayout();
	initSlotGridLayout();
        loadTextBoxes();
	resetSlotAfterSizeChanged();

	if (HG.menuVisibility) {
        // re-enter the current menu, keeping the selection
        int temp = HG.selectedOption;
        boolean temp_prev = HG.prev;
        boolean temp_next = HG.next;
                HG.prev = false;
                HG.next = false;
                HG.menuOnEnter((short)HG.menustate);
HG.selectedOption = temp;
                if (HG.getMenuListSelectables(HG.menustate)>0){
                        HG.prev = temp_prev;
                        HG.next = temp_next;
                }
            }
        }
	}
    
    public void loadResources(int state){
        HG.LanguageLoadConfigFile();

        // The locale is upper-cased before it selects the language file, so "en-US" becomes
        // "EN-US".
        String locale = System.getProperty("microedition.locale");
        if(locale != null){
                locale = locale.toUpperCase();
        }

        HG.LanguageLoadLanguageFile(locale);

        // inits a possible moregames - function
        moregamesInit();

        // A landscape start loads only language data and skips all game resources.
        if(landscapeStarted){
            return;
        }

        switch(state){
	     case 1:
            // Fonts come first: reaching 10 percent lets the loading screen appear, and it draws
            // with helpTextFont.
            initializeFonts();
            loadingThread.percentageDone=10;

            // keyboard images
            loadImage(37, 1, 1);
            loadImage(38, 1, 1);

            // read in record-store
            HG.readRecordStore();

            loadingThread.percentageDone=15;
        loadGroup(menu);
            loadingThread.percentageDone=30;
        loadGroup(slotMachine);
            loadingThread.percentageDone=40;
        loadGroup(gallery);
        loadGroup(pictures);
            loadingThread.percentageDone=50;
            // sounds
            HG.initSound();

            loadingThread.percentageDone=75;

            prefetchString();
            // The reel and payout tables are read here; layout and the first spin need them.
            slot_distribution = HG.readSlotDistributionFile();
            SLOT_SIZE = HG.getSlotSize();
            winning_combination = HG.readWinningCombinationFile();
            NUMBER_OF_COMBINATIONS = HG.getNumberOfCombinations();
            level_up = HG.readLevelUpFile();

            loadingThread.percentageDone=85;

            // The saved game loads after the tables, replacing reel contents and progress.
            loadGame();

            loadingThread.percentageDone=99;
	break;
	default: break;
	}

        // Same layout rebuild as in sizeChanged(), once loading has reached 99 percent.
        if(loadingThread!=null && loadingThread.percentageDone>=99){
            initBasicLayout();
	initMenuLayout();
	initSlotGridLayout();
        loadTextBoxes();
	resetSlotAfterSizeChanged();

	if (HG.menuVisibility) {
        int temp = HG.selectedOption;
        boolean temp_prev = HG.prev;
        boolean temp_next = HG.next;
                HG.prev = false;
                HG.next = false;
                HG.menuOnEnter((short)HG.menustate);
HG.selectedOption = temp;
                if (HG.getMenuListSelectables(HG.menustate)>0){
                    HG.prev = temp_prev;
                    HG.next = temp_next;
                }
            }
        }
    }
    
    /**
     * sets the landscape flags for the given screen size
     * @param width
     * @param height
     * @param appStarted
     */
    public void checkLandscapeMode(int width, int height, boolean appStarted){
        // Wider than tall at start sets landscapeStarted for good; later it sets landscapeMode
        // unless the app started wide. Turning back to portrait only clears landscapeMode.
        if(width>height){

            if(appStarted){
                landscapeStarted = true;
            }else{
                if(!landscapeStarted){
                    landscapeMode = true;
                }
            }
            // If a landscape message is already cached, the game is paused.
            if(landscapeString!=null){
                pauseApp();
            }
        }else{
            if(!landscapeStarted){
                landscapeMode = false;
            }
        }
    }
}
