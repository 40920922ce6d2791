/*
 * Gates the game behind an unlock code: startApp reaches GameMidlet.startApp only once the store
 * named by unlockStoreName reads "true". The unlock state ("true", "Connect" or "NotConnect") and
 * a generated key are kept in two single-record stores through one shared handle, opened, then
 * read or written. Until the game is unlocked, the midlet shows its own form. From there the user
 * can request a code via HttpScoreTask, or type a code that checkCode tests against the key.
 * handleServerReply acts on the server's answer.
 */
package app.obnodor;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends GameMidlet implements CommandListener {

        public static Display display;
        private Form form;

        private Command exitCommand;
        private Command continueCommand;
        private Command newCodeCommand;

        private TextField codeField;

        /**
         * Key produced by makeCode and persisted under codeStoreName; checkCode derives the
         * expected code from it.
         */
        private static String unlockKey;
        private static String enteredCode;

        private static String unlockStoreName="rms_isUnlock";
        private static String codeStoreName="rms_lockCode";

        /**
         * One handle for whichever store openStore last opened; readStore and writeStore act on
         * it, so each use must follow openStore for the intended store.
         */
        private RecordStore store;

        /**
         * Set once the game is started; commandAction then ignores this form's commands.
         */
        private boolean unlocked=false;

        /**
         * Builds the lock form with only the CIKIS exit command and shows it; the other screens
         * refill this same form.
         */
        private void showMainForm(){

                display=Display.getDisplay(this);

                form=new Form(" MAVI KALE ");

                exitCommand=new Command("CIKIS",Command.EXIT,0);
                form.addCommand(exitCommand);

                form.setCommandListener(this);

                display.setCurrent(form);


        }

        /**
         * Turns a digit string into a code. The last three digits are kept as a tail. The one to
         * three leading digits are each added mod 10 to a tail digit, and a mod-10 digit sum
         * replaces the final character. For "123456" the lead 1,2,3 added to 4,5,6 gives 5,7,9, so
         * 6579456 loses its last digit to 657945; its digits sum to 36, and 6 is appended:
         * 6579456. Non-digits, or fewer than four or more than six characters, end in the catch
         * and return an empty string.
         */
        private String makeCode(String orginal){

                int one;
                int tw;
                int three;
                int five;
                int six;
                int seven;
                int eight;

                String code1="";
                String code2="";

                try{

                        code2=orginal.substring(0,orginal.length()-3);

                        String temp=orginal.substring(orginal.length()-3);

                        one=Integer.parseInt(temp.substring(temp.length()-1));
                        tw=Integer.parseInt(temp.substring(temp.length()-2,temp.length()-1));
                        three=Integer.parseInt(temp.substring(temp.length()-3,temp.length()-2));

                        if(code2.length()==1){

                                five=Integer.parseInt(code2);

                                six=(one+five) % 10;

                                code1=code1+one+six+temp;

                        }else if (code2.length()==2){

                                six=Integer.parseInt(code2.substring(0,1));

                                seven=Integer.parseInt(code2.substring(1));

                                five=(six+tw) % 10;

                                six=(seven+one) % 10;

                                code1=code1+one+five+six+temp;


                        }else if(code2.length()==3){

                                six=Integer.parseInt(code2.substring(0,1));

                                seven=Integer.parseInt(code2.substring(1,2));

                                eight=Integer.parseInt(code2.substring(2));

                                three=(six+three) % 10;

                                six=(seven+tw) % 10;

                                seven=(eight+one) % 10;

                                code1=code1+one+three+six+seven+temp;


                        }

                        code1=code1.substring(0,code1.length()-1);

                        int in=0;

                        for(int i=0;i<code1.length();i++){

                                in=in+Integer.parseInt(""+code1.charAt(i));

                        }

                        code1=code1+in % 10;

                }catch(Exception ex){

                }

                return code1;
        }

        /**
         * Accepts the entry when it equals (10421 * key + 1) modulo 10 to the power of the key's
         * length; e.g. key "12" gives 125053 and expects 53. A non-numeric or empty entry or key
         * makes a parse throw and returns false.
         */
        private boolean checkCode(String codeEntered){

                boolean rv;

                try{

                        int enteredCode=Integer.parseInt(codeEntered);

                        String customerCode=unlockKey;

                        int len=customerCode.length();
                        int len2=1;

                        for(int i=0;i<len;i++){

                                len2=len2*10;

                        }

                        long code1=10421*Long.parseLong(customerCode)+1;

                        if(code1%len2==enteredCode){

                                rv=true;

                        }else{
                                rv=false;
                        }

                }catch(Exception ex){

                        rv=false;

                }

                return rv;
        }

        /**
         * Decides the first screen from the stored state. "true" starts the game at once, and
         * "Connect" with a stored key reopens the code prompt. Anything else, including an empty
         * store, replaces the key and shows the welcome text. Failures are printed and leave
         * whatever screen was already set.
         */
        private void checkUnlockState(){

                try{

                        openStore(unlockStoreName);

                        String unlockState=readStore();

                        if(unlockState.equals("true")){

                                unlocked=true;

                                super.startApp();

                        }else{

                                showMainForm();

                                openStore(codeStoreName);

                                unlockKey=readStore();

                                if(unlockState.equals("Connect")&&unlockKey.length()>0){

                                        showCodePrompt(false);

                                }else{

                                        try{

                                                openStore(unlockStoreName);
                                                writeStore("NotConnect");

                                        }catch(Exception ex){}

                                        // The key is made from six digits, "148" plus the last
                                        // three digits of the clock, so makeCode takes its
                                        // three-digit-lead branch; the new key is stored before
                                        // the welcome text appears.
                                        unlockKey=makeCode("148"+randomDigits(3));

                                        try{

                                                openStore(codeStoreName);

                                                writeStore(unlockKey);

                                        }catch(Exception ex){}

                                        while (form.size() > 0) {

                                                form.delete(0);
                                        }


                                        form.append("D.E.W");
                                        // DEVAM is stored in newCodeCommand, so pressing it takes
                                        // the request branch of commandAction.
                                        newCodeCommand=new Command("DEVAM",Command.SCREEN,1);

                                        form.append("Hosgeldiniz.");
                                        form.append("\nOyununuz, Mavi Kale Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                                        form.append("\nDetayli bilgi: www.mavikale.example");

                                        form.addCommand(exitCommand);
                                        form.addCommand(newCodeCommand);

                                }

                        }

                }catch(Exception ex){

                        System.out.println(ex.getMessage());

                }

        }

        /**
         * Takes the last len decimal digits of the current time in milliseconds.
         */
        private String randomDigits(int len){

                String toReturn="";

                String pTime= Long.toString(new Date().getTime());

                toReturn=pTime.substring(pTime.length()-len);

                return toReturn;

        }


        /**
         * Replaces the form text with a waiting notice while the code is requested; the commands
         * stay as they were.
         */
        private void showInstalling(){

                while (form.size() > 0) {

                        form.delete(0);
                }


                form.append("D.E.W");

                form.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
                form.append("\nLutfen bekleyin...");

        }

        /**
         * Refills the form with the code field and three fresh commands. The old ones are removed
         * first because commandAction compares by reference against these fields and each is
         * recreated here; exitCommand becomes a SCREEN command. With isWrong the retry wording
         * replaces the SMS notice.
         */
        private void showCodePrompt(boolean isWrong){

                while (form.size() > 0) {

                        form.delete(0);
                }

                try{

                        form.removeCommand(continueCommand);

                }catch(Exception ex){}

                try{

                        form.removeCommand(newCodeCommand);

                }catch(Exception ex){}

                try{

                        form.removeCommand(exitCommand);

                }catch(Exception ex){}

                if(isWrong){

                        form.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
                        continueCommand=new Command("Tekrar dene",Command.SCREEN,0);

                }else{

                        form.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
                        continueCommand=new Command("Devam",Command.SCREEN,0);

                }

                codeField=new TextField("Sifre : ","",10,TextField.NUMERIC);

                form.append(codeField);

                newCodeCommand=new Command("Yeni sifre al",Command.SCREEN,1);

                exitCommand=new Command("CIKIS",Command.SCREEN,2);

                form.addCommand(continueCommand);
                form.addCommand(newCodeCommand);
                form.addCommand(exitCommand);
        }

        /**
         * Reply "true" stores the unlock and starts the game. "false" stores "Connect", so a later
         * launch reopens the code prompt. Any other text, including an empty reply, stores
         * "NotConnect" and shows the connection error.
         */
        public void handleServerReply(String reply) {

                if(reply.equals("true")){

                        try{

                                openStore(unlockStoreName);

                                writeStore("true");

                        }catch(Exception ex){}

                        unlocked=true;

                        try{

                                super.startApp();

                        }catch(Exception ex){}

                } else if(reply.equals("false")){

                        try{

                                openStore(unlockStoreName);

                                writeStore("Connect");

                        }catch(Exception ex){}

                        showCodePrompt(false);

                } else{

                        try{

                                openStore(unlockStoreName);

                                writeStore("NotConnect");

                        }catch(Exception ex){}

                        showConnectionError();

                }

        }

        /**
         * Nothing of GameMidlet starts until the unlock check allows it.
         */
        public void startApp(){

                checkUnlockState();

        }

        public void pauseApp(){

                try{

                        super.pauseApp();

                }catch(Exception ex){}

        }

        public void destroyApp(boolean unconditional){

                try{

                        super.destroyApp(unconditional);

                }catch(Exception ex){}

        }

        public void exitApp() {

                destroyApp(true);

                this.notifyDestroyed();
        }

        /**
         * Commands reach this method from the lock form; after unlocking they are ignored.
         */
        public void commandAction(Command c,Displayable s){

                if(unlocked){

                        return;
                }

                if(c==exitCommand){

                        exitApp();

                }else if(c==continueCommand){


                        // A correct code stores "true" and starts the game without contacting the
                        // server; a wrong one redraws the prompt with the retry text.
                        enteredCode=codeField.getString();

                        if(checkCode(enteredCode)){

                                try{

                                        openStore(unlockStoreName);

                                        writeStore("true");

                                }catch(Exception ex){}

                                unlocked=true;

                                try{

                                        super.startApp();

                                }catch(Exception ex){}


                        } else{

                                showCodePrompt(true);

                        }

                }else if(c==newCodeCommand){

                        // Shows the waiting notice and hands this midlet and the current key to a
                        // new HttpScoreTask.
                        showInstalling();

                        HttpScoreTask ht=new HttpScoreTask(this,unlockKey);

                }


        }

        /**
         * Shows the connection failure and swaps newCodeCommand for a "Tekrar dene" command, so
         * choosing it reruns the request branch of commandAction.
         */
        public void showConnectionError(){

                while (form.size() > 0) {

                        form.delete(0);
                }

                form.append("D.E.W");

                form.append("\nBaglanti Hatasi!\n");
                form.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

                try{

                        form.removeCommand(newCodeCommand);

                }catch(Exception ex){}

                newCodeCommand=new Command("Tekrar dene",Command.SCREEN,1);

                form.addCommand(newCodeCommand);
        }

        /**
         * Opens the named store, creating it when absent; on failure store keeps its previous
         * handle.
         */
        private void openStore(String storeName){

                try{

                        store=RecordStore.openRecordStore(storeName,true);

                }catch(Exception ex){

                }

        }

        /**
         * Keeps a single record: record 1 is overwritten when the store has any, otherwise one is
         * added. The store is then closed and true returned, while any store error is thrown to
         * the caller.
         */
        private boolean writeStore(String data) throws Exception{

                boolean state=true;

                byte b[]=data.getBytes();

                if(store.getNumRecords()>0){

                        store.setRecord(1,b,0,b.length);

                }else{

                        store.addRecord(b,0,b.length);
                }

                closeStore();

                return state;

        }

        // the store is only closed here when it holds no records
        private String readStore() throws Exception{

                String str="";
                int len;
                // Every record must fit this 100-byte buffer; records are read in id order and
                // concatenated, and an empty store yields an empty string.
                byte b[]=new byte[100];

                if(store.getNumRecords()>0){

                        for(int i=1;i<=store.getNumRecords();i++){

                                len=store.getRecord(i,b,0);
                                str+=(new String(b,0,len));

                        }

                }else{

                        closeStore();
                }

                return str;
        }


        private void closeStore(){

                try{

                        store.closeRecordStore();

                }catch(Exception ex){

                }

        }

}
