package com.milevan.NoghteKhat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.milevan.NoghteKhat.BluetoothGameService;
import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.DrawView;
import com.milevan.NoghteKhat.GameEngine;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.HighScore;
import com.milevan.NoghteKhat.Line;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

/**
 * Runs one game in single-player (against the device), two-player (same screen) or Bluetooth mode,
 * chosen by Global.gameTypeCode. Board, scores and turn all live in Global.
 */
public class GameActivity extends MasterActivity {
    // Message types sent from the BluetoothGameService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * These what codes are matched in mHandler, so the game service must post the same numbers.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    // Key names received from the BluetoothGameService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    
    // Name of the connected device
    private String connectedDeviceName = null;
    // String buffer for outgoing messages
    private StringBuffer outStringBuffer;
    // Local Bluetooth adapter
    private BluetoothAdapter bluetoothAdapter = null;
    // Member object for the game services
    private BluetoothGameService gameService = null;
    
    
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * show toasts and reset the content view. Any exception shows an error toast and ends the
	 * activity.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
					case MESSAGE_STATE_CHANGE:{
						// connection states reported by the game service
						switch(msg.arg1){
							// Listening and none both show as not connected. Any other value
							// shows nothing.
							case BluetoothGameService.STATE_CONNECTED:{
								Toast.makeText(GameActivity.this
									,getString(R.string.connected) + connectedDeviceName,Toast.LENGTH_SHORT).show();
									break;
							}
							case BluetoothGameService.STATE_CONNECTING:{
								Toast.makeText(GameActivity.this
										,getString(R.string.connecting),Toast.LENGTH_SHORT).show();
									break;
							}
							case BluetoothGameService.STATE_LISTEN:
							case BluetoothGameService.STATE_NONE:{
								Toast.makeText(GameActivity.this
										,getString(R.string.not_connected),Toast.LENGTH_SHORT).show();
									break;
							}
						}
						
						break;
					}
					case MESSAGE_WRITE:{
						byte[] writeBuf = (byte[])msg.obj;
						new String(writeBuf);
						break;
					}
					case MESSAGE_READ:{
						if(msg.obj != null){
							// The expected message is "cn:<col>,rn:<row>,tid:<type>,f:<y|n>", for
							// example "cn:3,rn:5,tid:1,f:n". The substrings strip the 3-, 3-, 4-
							// and 2-character prefixes. Each number must fit a byte (-128..127). A
							// value out of range, or a missing fourth field, throws and ends the
							// activity through the catch below. arg1 is the count of valid bytes
							// in readBuf.
							byte[] readBuf = (byte[])msg.obj;
							// construct a string from the valid bytes in the buffer
							String readMessage = new String(readBuf, 0, msg.arg1);
							// new code is recieved
							if(readMessage.contains("cn:") && readMessage.contains(",rn:") && readMessage.contains(",tid:")){
								// analyze
								String[] codeParts = readMessage.split(",");
								// determine column-no
								byte columnNo = Byte.parseByte(codeParts[0].substring(3, codeParts[0].length()));
								// determine row-no
								byte rowNo = Byte.parseByte(codeParts[1].substring(3, codeParts[1].length()));
								// determine line-type-id
								byte typeId = Byte.parseByte(codeParts[2].substring(4, codeParts[2].length()));
								// determine is finished
								boolean isFinished = codeParts[3].substring(2, codeParts[3].length()).equals("y");
								
								/* apply the opponent's line */
								GameEngine.modifySuitableLineByBluetoothReceives(columnNo
										,rowNo
										,typeId);
								
								/* reset the layout */
								playDrawSound();
								// Setting the draw view again is how the board is redrawn after a
								// move.
								setContentView(Global.drawView);
								
								/* set current_person_id */
								if(Global.hasPrize){
									// Turn rule: a prize keeps the turn once, otherwise the turn
									// toggles between 1 and 2. drawLine and playDevice apply the
									// same rule. Both devices apply it to every line, which keeps
									// their currentPersonId equal.
									Global.hasPrize = false;
								}
								else if(Global.currentPersonId == 1){
									Global.currentPersonId = 2;
								}
								else{
									Global.currentPersonId = 1;
								}
								
								if(isFinished){
									// The receiver ends the game only when the sender marks the
									// move as finishing it.
									Global.isGameFinished = isFinished;
									checkForFinishTheGame();
								}
							}
						}
						break;
					}
					case MESSAGE_DEVICE_NAME:{
						// save the connected device's name
						connectedDeviceName = msg.getData().getString(DEVICE_NAME);
						Toast.makeText(getApplicationContext(),getString(R.string.connected) + connectedDeviceName
										,Toast.LENGTH_SHORT).show();
						break;
					}
					case MESSAGE_TOAST:{
						Toast.makeText(getApplicationContext(),msg.getData().getString(TOAST)
								,Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			catch(Exception e){
				Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
						,Toast.LENGTH_SHORT).show();
				finish();
			}
		}
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // The draw view is kept in Global.drawView so every later move can redraw through
        // setContentView.
        Global.drawView = new DrawView(this);
        /* set the content view to the draw_view */
        setContentView(Global.drawView);
        
        /* set the window to remain awake */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
         /* if the game-type is bluetooth-player */
        if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        	try{
	        	this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        // A null adapter means the device has no Bluetooth, so the game cannot start.
		        if(this.bluetoothAdapter == null){
		        	Toast.makeText(this
		        			,getString(R.string.no_bluetooth)
		        			,Toast.LENGTH_LONG).show();
		        	//close the connection
		        	onDestroy();
		        	Global.reset();
		            finish();
		            return;
		        }
        	}
        	catch(Exception e){
        		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
						,Toast.LENGTH_SHORT).show();
				finish();
        	}
        }
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        
        /* if the game-type is bluetooth-player */
        if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        	try{
		        // If Bluetooth is off, setup waits for the REQUEST_ENABLE_BT result. onStart runs
		        // again after each stop, so the null check keeps a single service.
		        if(!this.bluetoothAdapter.isEnabled()){
		            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		        }
		        else{
		            if(this.gameService == null) setupBluetoothGame();
		        }
        	}
        	catch(Exception e){
        		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
						,Toast.LENGTH_SHORT).show();
				finish();
        	}
        }
        
    }
    
    
    @Override
    public synchronized void onResume() {
        super.onResume();
        
        /* if the game-type is bluetooth-player */
        if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        	try{
		        // gameService is still null while the enable request is pending.
		        if(this.gameService != null){
		            // Only if the state is STATE_NONE, do we know that we haven't started already
		            if(this.gameService.getState() == BluetoothGameService.STATE_NONE){
		              // Start the Bluetooth game services
		            	this.gameService.start();
		            }
		        }
        	}
        	catch(Exception e){
        		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
						,Toast.LENGTH_SHORT).show();
				finish();
        	}
        }
    }
    
    
    @Override
    public synchronized void onPause() {
        super.onPause();
    }
    

    @Override
    public void onStop() {
        super.onStop();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        /* if the game-type is bluetooth-player */
        if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        	// Stops the service and turns Bluetooth off on the device. Several paths also call
        	// onDestroy() directly before finish(), so this block can run again when the system
        	// destroys the activity.
        	try{
        		
		        // Stop the Bluetooth game services
		        if(this.gameService != null) this.gameService.stop();
		        // Disable bluetooth
		        if(this.bluetoothAdapter != null) this.bluetoothAdapter.disable();
        	}
        	catch(Exception e){
        		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
						,Toast.LENGTH_SHORT).show();
				finish();
        	}
        }
    }

    
    private void ensureDiscoverable() {
    	if(this.bluetoothAdapter.getScanMode() !=
	        	BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
	        	Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	        	// Requests 300 seconds of discoverability.
	        	discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
	        	startActivity(discoverableIntent);
    	}
    }
    
    
    // Sends a message
    private void sendMessage(String message) {
    	try{
	        // Check that we're actually connected before trying anything
	        if (this.gameService.getState() != BluetoothGameService.STATE_CONNECTED) {
	        	Toast.makeText(this
	        			,getString(R.string.not_connected)
	        			,Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        // Check that there's actually something to send
	        if (message.length() > 0) {
	            // Get the message bytes and tell the BluetoothService to write
	            byte[] send = message.getBytes();
	            this.gameService.write(send);
	            // Reset out string buffer to zero
	            this.outStringBuffer.setLength(0);
	        }
    	}
    	catch(Exception e){
    		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
					,Toast.LENGTH_SHORT).show();
			finish();
    	}
    }
    
    
    // Set up the Bluetooth Game session
    private void setupBluetoothGame(){
        try{
        	// Initialize the BluetoothGameService to perform bluetooth connections
        	this.gameService = new BluetoothGameService(this, mHandler);
        	// Initialize the buffer for out-going messages
        	this.outStringBuffer = new StringBuffer("");
        }
        catch(Exception e){
    		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
					,Toast.LENGTH_SHORT).show();
			finish();
    	}
    }

  
    /* options-menu creation */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_activity_options_menu, menu);

		// we initialize the menu-items here !
		MenuItem btnMenuScan = menu.findItem(R.id.btnMenuScan);
		MenuItem btnMenuDiscoverable = menu.findItem(R.id.btnMenuDiscoverable);
		
		// Scan and discoverable are offered only in Bluetooth mode. Their handlers read
		// gameService state.
		if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
			btnMenuScan.setVisible(true);
			btnMenuDiscoverable.setVisible(true);
		}
		else{
			btnMenuScan.setVisible(false);
			btnMenuDiscoverable.setVisible(false);
		}
		
		return true;
	}

	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	try{
	    	switch(item.getItemId()){
		        case R.id.btnMenuCancel:
		        	// show a message to confirm canceling the game
		        	new AlertDialog.Builder(GameActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.cancel_message_title))
						.setMessage(getString(R.string.cancel_message))
						.setPositiveButton(getString(R.string.yes)
							,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which){
									// onDestroy reads gameTypeCode, so it runs before the reset
									onDestroy();
									// reset variable to the first state
									Global.reset();
									finish();
								}
							}
						).setNegativeButton(getString(R.string.no), null).show();
		        		return true;
		        /* if the game-type is bluetooth-player */
		        case R.id.btnMenuScan:
		        	if(this.gameService.getState() != BluetoothGameService.STATE_CONNECTED){
		        		// Launch the BluetoothDevicesList to see devices and do scan
		        		Intent serverIntent = new Intent(this, BluetoothDevicesList.class);
		        		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
		        		return true;
		        	}
		        	else{
		        		Toast.makeText(this
			        			,getString(R.string.no_need_connect)
			        			,1000).show();
		        		return true;
		        	}
		        /* if the game-type is bluetooth-player */
		        case R.id.btnMenuDiscoverable:
		        	if(this.gameService.getState() != BluetoothGameService.STATE_CONNECTED){
		        		ensureDiscoverable();
		        		return true;
		        	}
		        	else{
		        		Toast.makeText(this
			        			,getString(R.string.no_need_discoverable)
			        			,1000).show();
		        		return true;
		        	}
	    	}
    	}
    	catch(Exception e){
    		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
					,Toast.LENGTH_SHORT).show();
			finish();
    	}
		return false;
	}
    
    
    @Override
    public void onBackPressed(){
    	try{
	    	// show a message to confirm canceling the game
        	new AlertDialog.Builder(GameActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.cancel_message_title))
				.setMessage(getString(R.string.cancel_message))
				.setPositiveButton(getString(R.string.yes)
					,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							onDestroy();
						    Global.reset();
							finish();
						}
					}
				).setNegativeButton(getString(R.string.no), null).show();
    	}
    	catch(Exception e){
    		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
					,Toast.LENGTH_SHORT).show();
			finish();
    	}
    }
   
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	// The touch comes in window coordinates; the lines hold the draw view's own, which start
    	// below the action bar.
    	int[] drawViewOrigin = new int[2];
    	Global.drawView.getLocationInWindow(drawViewOrigin);
    	event.offsetLocation(-drawViewOrigin[0], -drawViewOrigin[1]);
    	// Only ACTION_DOWN drives a move, and only until the game is finished. The finish check
    	// then runs after every such press, in every mode.
    	if(event.getAction() == MotionEvent.ACTION_DOWN && !Global.isGameFinished){
	    	if(Global.gameTypeCode.equals(Constants.SINGLE_PLAYER)){
	    		this.playWithDeviceOnTouch(event);
	    	}
	    	else if(Global.gameTypeCode.equals(Constants.TWO_PLAYER)){
	    		this.playTwoPlayers(event);
	    	}
	    	else if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
	    		this.playBluetooth(event);
	    	}
	    	
	    	checkForFinishTheGame();
    	}
    	
    	return super.onTouchEvent(event);
    }

    
    private void playBluetooth(MotionEvent event){
    	try{
	        // Taps made while it is the opponent's turn are ignored.
	        if(Global.currentPersonId == Global.thisDevicePersonId){
	        	// Nothing is drawn unless connected, as the other device would not get it.
	        	if(this.gameService.getState() != BluetoothGameService.STATE_CONNECTED){
	        		Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	Line selectedLine = this.drawLine(event.getX(), event.getY());
	            if(selectedLine != null){
	            	// Builds the format parsed in MESSAGE_READ. isGameFinished is read after
	            	// drawLine, so the line that ends the game carries f:y.
	            	String message = "cn:"+String.valueOf(selectedLine.getColNo()) 
	            						+","+"rn:"+String.valueOf(selectedLine.getRowNo()) 
	            						+","+"tid:"+String.valueOf(selectedLine.getTypeId());
	            	// adding is finished prefix to the string
	            	if(Global.isGameFinished){
	            		message += ",f:y";
	            	}
	            	else{
	            		message += ",f:n";
	            	}
	            	
	            	this.sendMessage(message);
	            }  
	        }
    	}
    	catch(Exception e){
    		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
					,Toast.LENGTH_SHORT).show();
			finish();
    	}
    }
    
    
    private void playWithDeviceOnTouch(MotionEvent event){
		// The human is person 1 and the device person 2. If the line earns a prize,
		// currentPersonId stays 1 and the device does not move.
		if(Global.currentPersonId == 1){
			// player's turn
			this.drawLine(event.getX(), event.getY());
			if (Global.currentPersonId == 2 && !Global.isGameFinished){
				playDevice();
			}
		}
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode){
        	case REQUEST_CONNECT_DEVICE:{
                try{
	        		// When BluetoothDevicesList returns with a device to connect
	                if(resultCode == Activity.RESULT_OK){
	                    // Get the device MAC address
	                    String address = data.getExtras()
	                                         .getString(BluetoothDevicesList.EXTRA_DEVICE_ADDRESS);
	                    // Get the BluetoothDevice object
	                    BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
	                    // initialize the global variables
	                    Global.thisDevicePersonId = 1;
	                    Global.person1Nickname = isolatedPersonName(getString(R.string.current_device_bluetooth_game_name));
	                    // Takes the first character as the letter. This throws if the stripped
	                    // name is empty, which ends the activity through the catch.
	                    Global.person1Letter = Global.person1Nickname.substring(0, 1);
	                    Global.person2Nickname = isolatedPersonName(getString(R.string.opponent_device_bluetooth_game_name));
	                    Global.person2Letter = Global.person2Nickname.substring(0, 1);
	                    // Start the game service to connect with the given device
	                    this.gameService.connect(device);
	                }
                }
                catch(Exception e){
        			Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
        					,Toast.LENGTH_SHORT).show();
        			finish();
                }
                break;
        	}
            case REQUEST_ENABLE_BT:{
            	try{
	            	// When the request to enable Bluetooth returns
	                if(resultCode == Activity.RESULT_OK) {
	                    // Bluetooth is now enabled, so set up a game session
	                    setupBluetoothGame();
	                }
	                else{
	                    // User did not enable Bluetooth or an error occurred
	                    Toast.makeText(this,R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
	                    onDestroy();
	                    Global.reset();
	                    finish();
	                }
            	}
            	catch(Exception e){
            		Toast.makeText(getApplicationContext(),getString(R.string.unexpected_error)
        					,Toast.LENGTH_SHORT).show();
        			finish();
            	}
            	break;
            }
            default:
            	break;
        }
        return;
    }
	
	
	private void checkForFinishTheGame(){
		// winningPerson stays empty in Bluetooth mode and on ties, so a high score is saved only
		// for a single-player or two-player win above zero.
		String winningPerson = "";
    	byte winningScore = 0;
    	
		/* check for finish the draw */
		if(Global.isGameFinished){
        	if(Global.person1Score > Global.person2Score){
        		if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        			// set winner score
        			winningScore = Global.person1Score;
        			// set winning message
	        		String winningMessage;
	        		if(Global.thisDevicePersonId == 1) winningMessage = getString(R.string.current_device_winning_message);
	        		else winningMessage = getString(R.string.opponent_device_winning_message);
	                // show the winning message to screen
	                winningMessage = winningMessage.replace("[score]"
	                		,String.valueOf(winningScore));
	                Toast.makeText(GameActivity.this, winningMessage
	                		, Toast.LENGTH_LONG).show();
        		}
        		else{
	        		// set winner person
        			winningPerson = Global.person1Nickname;
	        		// set winner score
	        		winningScore = Global.person1Score;
	        		// set winning message
	                String winningMessage = getString(R.string.wining_message).replace("[name]"
	                		,winningPerson);
	                // show the winning message to screen
	                winningMessage = winningMessage.replace("[score]"
	                		,String.valueOf(winningScore));
	                Toast.makeText(GameActivity.this, winningMessage
	                		, Toast.LENGTH_LONG).show();
        		}
            }
        	else if(Global.person1Score < Global.person2Score){
        		if(Global.gameTypeCode.equals(Constants.BLUETOOTH_PLAYER)){
        			// set winner score
        			winningScore = Global.person2Score;
        			// set winning message
	        		String winningMessage;
	        		if(Global.thisDevicePersonId == 2) winningMessage = getString(R.string.current_device_winning_message);
	        		else winningMessage = getString(R.string.opponent_device_winning_message);
	                // show the winning message to screen
	                winningMessage = winningMessage.replace("[score]"
	                		,String.valueOf(winningScore));
	                Toast.makeText(GameActivity.this, winningMessage
	                		, Toast.LENGTH_LONG).show();
        		}
        		else{
	        		// set winner person
        			winningPerson = Global.person2Nickname;
	        		// set winner score
	        		winningScore = Global.person2Score;
	                // set winning message
	        		String winningMessage = getString(R.string.wining_message).replace("[name]"
	                		,winningPerson);
	                // show the winning message to screen
        			winningMessage = winningMessage.replace("[score]"
	                		,String.valueOf(winningScore));
	                Toast.makeText(GameActivity.this, winningMessage
	                		, Toast.LENGTH_LONG).show();
        		}
            }
            else { 
            	// On a tie both scores are equal, so person2Score is the shared score.
            	winningScore = Global.person2Score;
                // set equality message
            	String equalityMessage = getString(R.string.equality_message);
                // show the equality message to screen
            	equalityMessage = equalityMessage.replace("[score]"
	                		,String.valueOf(winningScore));
                Toast.makeText(GameActivity.this, equalityMessage, Toast.LENGTH_LONG).show();
            }
            
            // save the high score
            if(winningPerson.length() > 0 && winningScore > 0){
            	HighScore highScore = new HighScore(this);
	        	highScore.addScore(this, winningPerson, winningScore);
            }
            
        	// reset variables to initiate state
    		Handler handler = new Handler();
            // Reset and close are delayed 3000 ms so the result message stays readable.
            handler.postDelayed(new Runnable(){
            	public void run() {
					onDestroy();
            		Global.reset();
					finish();
				}
            }, 3000);
        }
	}
    
    
    private void playDevice(){
		// check for winning of the player
        if(Global.person1Score + Global.person2Score == 42) {
        	// set the game finished flag
        	Global.isGameFinished = true;
        	checkForFinishTheGame();
        }
        else{
        	// use a delay for device turn
        	Handler handler = new Handler();
            // The device moves after the delay chosen by Global.deviceDelayTime. The flag is
            // checked again because the game may have finished during the wait. If the device
            // keeps the turn through a prize, playDevice schedules its next move.
            handler.postDelayed(new Runnable(){
				public void run(){
					if(!Global.isGameFinished){
						GameEngine gameEngine = new GameEngine();
						if(gameEngine.doNewDrawInit()){
							playDrawSound();
							checkForFinishTheGame();
							setContentView(Global.drawView);
						}
						if(Global.hasPrize){
							Global.hasPrize = false;
						}
						else if(Global.currentPersonId == 1){
							Global.currentPersonId = 2;
						}
						else{
							Global.currentPersonId = 1;
						}
						if (Global.currentPersonId == 2 && !Global.isGameFinished){
							playDevice();
						}
					}
				}
            }, this.getDelayTypeByIndex(Global.deviceDelayTime));
        }
    }
    
    /**
     * Index 0 gives 500 ms, 1 gives 700 ms and 2 gives 1000 ms. Any other index gives 0, meaning
     * no delay.
     */
    private int getDelayTypeByIndex(int index){
    	int delayType = 0;
			switch(index){
				case 0:{
					delayType = 500;
					break;
				}
				case 1:{
					delayType = 700;
					break;
				}
				case 2:{
					delayType = 1000;
					break;
				}
			}
		return delayType;
	}
    
    
    /**
     * In two-player mode every tap draws. drawLine handles whose turn it is.
     */
    private void playTwoPlayers(MotionEvent event){
    	// sometime current-player we never know 
    	// that in two form player turn is . . . so
    	// do always :D
    	this.drawLine(event.getX(), event.getY());
    }
    
 
    /**
     * Returns null when the touch selects no line. Sound, redraw and the turn change happen only
     * for a selected line.
     */
    public Line drawLine(float x,float y){
		Line selectedLine = GameEngine.doNewDrawInit(x, y);
		if(selectedLine != null){
			// play draw sound
			playDrawSound();
			// refresh the draw view
			setContentView(Global.drawView);
			// set the current player
			if(Global.hasPrize){
				Global.hasPrize = false;
			}
			else if(Global.currentPersonId == 1){
				Global.currentPersonId = 2;
			}
			else{
				Global.currentPersonId = 1;
			}
		}
		return selectedLine;
	}
    
    
    private void playDrawSound(){
		if(Global.soundStatus){
			SoundPlayer.playSound(GameActivity.this, R.raw.draw);
		}
	}
    
    
    /**
     * Removes commas, semicolons, backslashes and both quote kinds. The regex "\\\\" matches one
     * backslash. The result can be empty.
     */
    private String isolatedPersonName(String personName){
		return personName.trim()
			.replaceAll(",","")
			.replaceAll(";","")
			.replaceAll("\\\\","")
			.replaceAll("\"","")
			.replaceAll("'","");
	}
    
}
