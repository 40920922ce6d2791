/*
 * Collects a user name and a 10-character phone number, then passes them with the score, lives and
 * game state it holds to the GameMidlet listener, or reports an input error code through showInfo;
 * GERI returns to the menu. Nothing here sets listener or the game fields, so whoever creates the
 * form must assign them before any command arrives.
 */
package app.obnodor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CodeEntryForm extends Form implements CommandListener {

	private TextField userField;
	private TextField phoneField;
	private Command cancelCommand;
	private Command submitCommand;
	GameMidlet listener;
	long score;
	int lives;
	String gameState;

	public CodeEntryForm (String title) {
		super (title);
		userField = new TextField ("Kullanici adi:", "", 20, TextField.ANY);
		phoneField = new TextField ("Telefon:", "", 10, TextField.PHONENUMBER);
		submitCommand = new Command ("TAMAM", Command.SCREEN, 1);
		cancelCommand = new Command ("GERI", Command.BACK, 2);
		append (userField);
		append (phoneField);
		addCommand (submitCommand);
		addCommand (cancelCommand);
		setCommandListener (this);
	}

	public void commandAction (Command c, Displayable s) {
		if (c == submitCommand) {
			String username = userField.getString ().trim ();
			String phone = phoneField.getString ().trim ();
			// Blank input after trimming gives code -4 and a shorter phone gives -5; the field
			// holds at most 10 characters, so only exactly 10 passes.
			if ((username.equals (""))
					|| (phone.equals ("")))
				listener.showInfo (-4, score, lives, gameState);
			else if (phone.length () < 10)
				listener.showInfo (-5, score, lives, gameState);
			else
				listener.sendLogin (username, phone, score, lives, gameState);
		} else if (c == cancelCommand) {
			listener.showMenu (1, score, lives, gameState);
		}
	}
}
