/**
 * Shows a CarromCanvas when the app first starts and saves two things to the record store. Three
 * settings flags go in record 1 of SETTINGS, and a snapshot of the game goes in record 1 of
 * GAMEDATA. Both are written and read with data streams, so saveGame and loadGame must agree field
 * by field on order and width. Game state is split between statics on CarromCanvas and fields of
 * the game instance. Each store method closes the store on success and on failure, and reports a
 * failure only by printing it, plus a false result from the game methods.
 */
public class CarromMidlet  extends javax.microedition.midlet.MIDlet{

    public CarromCanvas game;
    public javax.microedition.rms.RecordStore recordStore;
    public javax.microedition.lcdui.Display display;
    /**
     * These three flags make up the whole settings record, stored as three booleans in this order.
     */
    public boolean hasContinue = false;
    public boolean hasSound = false ;
    public boolean hasGuideLine = true;
    
    public CarromMidlet(){
        display = javax.microedition.lcdui.Display.getDisplay(this);
    }

    /**
     * startApp runs again after a pause; the null check keeps a resumed app on its current screen
     * instead of building a second canvas.
     */
    public void startApp(){
           if( display.getCurrent() == null){
               game = new CarromCanvas(this);
               display.setCurrent(game);
                   }
           }
    
     /**
      * On an empty store this writes the current defaults, which become record 1, the first ID the
      * store hands out, so setSettings has a record to replace; otherwise it loads the three flags
      * back from record 1.
      */
     public void getSettings(){
        try {
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("SETTINGS", true);
            byte[] recData = null;
            if(recordStore.getNumRecords() ==0){
             
                System.out.println("111 no records : "+recordStore.getNumRecords());
                 // 5*12 is only the starting buffer size; the stream grows as needed, and three
                 // booleans take three bytes.
                 java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(5*12);

                java.io.DataOutputStream os = new java.io.DataOutputStream(baos );
                os.writeBoolean(hasSound);
                os.writeBoolean(hasGuideLine);
                os.writeBoolean(hasContinue);

                recData = baos.toByteArray();
                recordStore.addRecord(recData, 0, recData.length);
                os.close();
                baos.close();

            }
            else {
                System.out.println("no of records : "+recordStore.getNumRecords());
                recData = recordStore.getRecord(1);
                java.io.DataInputStream dataInputStream;
                java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(recData, 0,
                        recData.length);
                dataInputStream = new java.io.DataInputStream(bais);
                // The reads must follow the write order: sound, guide line, continue.
                hasSound = dataInputStream.readBoolean();
                hasGuideLine = dataInputStream.readBoolean();
                hasContinue = dataInputStream.readBoolean();
                System.out.println("has continue "+hasContinue);
                System.out.println("has sound "+hasSound);
                System.out.println("has guid line "+hasGuideLine);
                dataInputStream.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try { recordStore.closeRecordStore(); } catch (Exception e2) { } // left open by the failure
        }
            

    }

    /**
     * Overwrites record 1, so it relies on getSettings having created it first; on a new store
     * setRecord throws InvalidRecordIDException, which is caught and printed, and nothing is
     * saved.
     */
    public void setSettings(){

        try {
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("SETTINGS", true);
                 java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(5*12);
                java.io.DataOutputStream os = new java.io.DataOutputStream(baos );
                os.writeBoolean(hasSound);
                os.writeBoolean(hasGuideLine);
                os.writeBoolean(hasContinue);
                byte[] recData = baos.toByteArray();
                 recordStore.setRecord(1, recData, 0, recData.length);
                 os.close(); baos.close();
                  recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try { recordStore.closeRecordStore(); } catch (Exception e2) { } // left open by the failure
        }
            

    }

    // saves, and tells whether the game was saved
    public boolean saveGame(){

        try {
                recordStore = javax.microedition.rms.RecordStore.openRecordStore("GAMEDATA",
                            true);
                         System.out.println("set  records : "+recordStore.getNumRecords());
                            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(5*12);
                            java.io.DataOutputStream dos = new java.io.DataOutputStream(baos );
//****************************************

            dos.writeByte(CarromCanvas.mode);
            dos.writeInt(CarromCanvas.coinCount);
            // Each of the 20 passes writes only the groups whose array exists and is long enough
            // at index i, so the record's layout depends on those lengths; loadGame must have
            // arrays of the same lengths before it reads, or every later field is read from the
            // wrong offset.
            for(int i=0; i <20   ; i++){

               if(CarromCanvas.coinKinds!= null && i < CarromCanvas.coinKinds.length) {
               dos.writeByte(CarromCanvas.coinKinds[i]);
                dos.writeByte(CarromCanvas.coinColors[i]);

                }

                if(game.coins != null&& i < game.coins.length) {
                // Each coin takes 25 bytes, six ints and one boolean, written in the order
                // loadGame reads them.
                dos.writeInt(game.coins[i].x);
                dos.writeInt(game.coins[i].y);
                dos.writeInt(game.coins[i].size);
                dos.writeInt(game.coins[i].radius);
                dos.writeInt(game.coins[i].angle);
                dos.writeInt(game.coins[i].speed);
                dos.writeBoolean(game.coins[i].isActive);
                   }
                if(i < 8 ){ // pocket arrays hold 8 entries
                dos.writeInt(game.pocketX[i]);
                dos.writeInt(game.pocketY[i]);

                }

                if(game.types!= null && i < game.types.length)
                dos.writeByte(game.types[i]);
                if(game.states!= null && i < game.states.length)
                dos.writeByte(game.states[i]);
                if(i <CarromCanvas.flags.length)
                dos.writeByte(CarromCanvas.flags[i]);

            }

             // Everything after the loop must stay in the same order and width as the reads in
             // loadGame.
             dos.writeInt(game.scoreA);
             dos.writeInt(game.scoreB);
             dos.writeByte(CarromCanvas.playerTurn);

             dos.writeByte(CarromCanvas.aiLevel);
             dos.writeByte(CarromCanvas.boardState);
             dos.writeByte(CarromCanvas.strikes);
             dos.writeByte(CarromCanvas.lives);
             dos.writeByte(CarromCanvas.bonus);
             dos.writeByte(CarromCanvas.pocketed);
             dos.writeByte(CarromCanvas.fouls);
             dos.writeByte(CarromCanvas.hitCount);
             dos.writeByte(CarromCanvas.missCount);
             dos.writeByte(CarromCanvas.streak);
             dos.writeByte(CarromCanvas.winner);
             dos.writeByte(CarromCanvas.ratioA);
             dos.writeByte(CarromCanvas.ratioB);
             dos.writeByte(CarromCanvas.stageA);
             dos.writeByte(CarromCanvas.stageB);

             dos.writeByte(game.turn);
             dos.writeByte(game.selected);
             dos.writeInt(game.ballsLeft);
             dos.writeInt(game.moves) ;
             dos.writeInt(game.timer);
             dos.writeInt(game.hits);
             dos.writeInt(game.pauseCount);

             dos.writeInt(game.frames);
             dos.writeInt(game.ticks);
             dos.writeInt(game.frameIndex);
             dos.writeInt(game.frameCount);

             dos.writeInt(CarromCanvas.score);
             dos.writeInt(CarromCanvas.bestScore);
             dos.writeInt(CarromCanvas.timeLeft);
             dos.writeInt(CarromCanvas.elapsed);
             dos.writeInt(CarromCanvas.shots);
             dos.writeInt(CarromCanvas.counterA);
             dos.writeInt(CarromCanvas.counterB);
             dos.writeBoolean( game.hasWon);
             dos.writeBoolean( game.isDragging);
             dos.writeBoolean( game.isReady);
             System.out.println("frame indx : "+game.frameIndex);
             System.out.println("coin length : "+CarromCanvas.coinCount);
             // The first save adds record 1, and later saves replace it, so the store holds a
             // single snapshot.
             byte[] recData = baos.toByteArray();
             if(recordStore.getNumRecords() == 0)   //with setRecord() will cause the exception InvalidRecordIDException.
                       recordStore.addRecord(recData, 0, recData.length);
                    else
                    recordStore.setRecord(1, recData, 0, recData.length);
                    dos.close(); baos.close();
                    recordStore.closeRecordStore();
                    return true;
            

        } catch (Exception e) {
             e.printStackTrace();
             try { recordStore.closeRecordStore(); } catch (Exception e2) { } // left open by the failure
        }
            // A false result means the snapshot may not have been stored; the exception has
            // already been printed.
            return false;
            

    }

    // loads the game stored by saveGame(), and tells whether it was read whole
    public final boolean loadGame(){
            try {
                recordStore = javax.microedition.rms.RecordStore.openRecordStore("GAMEDATA",
                            true);
                                        // Opening with create set to true makes an empty store if
                                        // none exists; getRecord(1) then throws, so loading before
                                        // any save returns false.
                                        byte[] recData = recordStore.getRecord(1);
                                        java.io.DataInputStream dis = new java.io.DataInputStream(
                                                new java.io.ByteArrayInputStream(recData, 0,
                                                recData.length));
            
            CarromCanvas.mode = dis.readByte();
            CarromCanvas.coinCount = dis.readInt();

            // Arrays are only rebuilt when the game has no coins yet; if coins exist, the current
            // array lengths decide how much each pass reads. Mode 2 sizes kinds, colours, types
            // and states by coinCount, while other modes up to 3 use 10 types and states and keep
            // the existing kind and colour arrays.
            if(CarromCanvas.mode <= 3 && game.coins == null)
                {
                game.coins = new Coin[ CarromCanvas.coinCount];
                CarromCanvas.coinScores = new int[ CarromCanvas.coinCount];
                if(CarromCanvas.mode == 2){
                   CarromCanvas.coinKinds = new byte[ CarromCanvas.coinCount];
                    CarromCanvas.coinColors = new byte[ CarromCanvas.coinCount];
                    game.types = new byte[ CarromCanvas.coinCount];
                    game.states = new byte[ CarromCanvas.coinCount];

                }
                else
                {
                    game.types = new byte[ 10];
                    game.states = new byte[ 10];

                }

                }
             for(int i=0; i <20   ; i++){
               if(CarromCanvas.coinKinds!= null && i < CarromCanvas.coinKinds.length) {
                   CarromCanvas.coinKinds[ i] = dis.readByte() ;
               CarromCanvas.coinColors[ i] = dis.readByte();
                }

                if(game.coins != null&& i < game.coins.length) {
                    // Each slot gets a fresh Coin, so objects held elsewhere keep their old
                    // values; originX and originY are not in the record and are set to the loaded
                    // position.
                    game.coins[ i] = new Coin();
                game.coins[ i].x = dis.readInt();
                game.coins[ i].y = dis.readInt();
                game.coins[ i].size = dis.readInt();
                game.coins[ i].radius = dis.readInt();
                game.coins[ i].angle = dis.readInt();
                game.coins[ i].speed = dis.readInt();
                game.coins[ i].isActive = dis.readBoolean();

                game.coins[ i].originX = game.coins[ i].x ;
                game.coins[ i].originY = game.coins[ i].y ;
                }

                if(i < 8 ){ // pocket arrays hold 8 entries
               game.pocketX[ i] = dis.readInt();
                game.pocketY[ i] = dis.readInt();
                }
               
                if(game.types!= null && i < game.types.length)
                game.types[ i] = dis.readByte();
                if(game.states!= null && i < game.states.length)
                game.states[ i] = dis.readByte();
                if(i <CarromCanvas.flags.length)
                CarromCanvas.flags[ i] = dis.readByte();
            }
                // From here the reads mirror the tail of saveGame one for one; a value written
                // with writeByte comes back through readByte, so only values from -128 to 127
                // return unchanged.
                game.scoreA = dis.readInt();
             game.scoreB=dis.readInt()  ;
             CarromCanvas.playerTurn=dis.readByte()  ;

                CarromCanvas.aiLevel=dis.readByte()  ;
                CarromCanvas.boardState=dis.readByte()  ;
                CarromCanvas.strikes=dis.readByte()   ;
                CarromCanvas.lives=dis.readByte()   ;
                CarromCanvas.bonus=dis.readByte()   ;
                CarromCanvas.pocketed=dis.readByte()   ;
                CarromCanvas.fouls=dis.readByte()   ;
                CarromCanvas.hitCount=dis.readByte()  ;
                CarromCanvas.missCount=dis.readByte()   ;
                CarromCanvas.streak=dis.readByte()   ;
                CarromCanvas.winner=dis.readByte()   ;
                CarromCanvas.ratioA=dis.readByte()   ;
                CarromCanvas.ratioB=dis.readByte()  ;
                CarromCanvas.stageA=dis.readByte()   ;
                CarromCanvas.stageB=dis.readByte()   ;
                
                game.turn=dis.readByte()   ;
                game.selected=dis.readByte()   ;
                game.ballsLeft=dis.readInt()   ;
                game.moves=dis.readInt()   ;
                game.timer=dis.readInt()   ;
                game.hits=dis.readInt()   ;
                game.pauseCount=dis.readInt()   ;

                game.frames=dis.readInt()   ;
                game.ticks=dis.readInt()   ;
                game.frameIndex=dis.readInt()   ;
                game.frameCount=dis.readInt()   ;

                CarromCanvas.score=dis.readInt()   ;
                CarromCanvas.bestScore=dis.readInt()   ;
                CarromCanvas.timeLeft=dis.readInt()   ;
                CarromCanvas.elapsed=dis.readInt()   ;
                CarromCanvas.shots=dis.readInt()   ;
                CarromCanvas.counterA=dis.readInt()   ;
                CarromCanvas.counterB=dis.readInt()   ;

                game.hasWon=dis.readBoolean()   ;
                game.isDragging=dis.readBoolean()   ;
                game.isReady=dis.readBoolean()   ;
                dis.close();
                recordStore.closeRecordStore();
                return true;
        } catch (Exception e) {
             // Any failure, including an EOFException when the record is shorter than these reads
             // expect, ends up here; fields assigned before the failure keep their new values, so
             // a false result can leave a partly loaded game.
             e.printStackTrace();
             try { recordStore.closeRecordStore(); } catch (Exception e2) { } // left open by the failure
        }
            return false;
            



    }



    /**
     * Nothing is saved or released on pause.
     */
    public void pauseApp(){}

    /**
     * notifyDestroyed tells the platform the app is now destroyed; the unconditional flag is not
     * consulted.
     */
    public void destroyApp(boolean unconditional){
        notifyDestroyed();
             } //destroyApp()

 
 /**
  * Drops the canvas's resources and the canvas before destroying the app, and needs game to be
  * set, as it is once startApp has run.
  */
 public void exit(){

    if(game.resources != null)
         game.resources = null;
    if(game != null)
               game = null;
       destroyApp(true);


 }
}
