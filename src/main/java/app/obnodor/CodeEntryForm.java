package app.obnodor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CodeEntryForm extends Form implements CommandListener {

	private TextField userField;
	private TextField codeField;
	private Command cancelCommand;
	private Command submitCommand;
	GameMidlet listener;
	long recordId;
	int mode;
	String label;

	public CodeEntryForm (String title) {
		super (title);
		userField = new TextField ("Kullanici adi:", "", 20, TextField.ANY);
		codeField = new TextField ("Telefon:", "", 10, TextField.PHONENUMBER);
		submitCommand = new Command ("TAMAM", Command.SCREEN, 1);
		cancelCommand = new Command ("GERI", Command.BACK, 2);
		append (userField);
		append (codeField);
		addCommand (submitCommand);
		addCommand (cancelCommand);
		setCommandListener (this);
	}

	public void commandAction (Command c, Displayable s) {
		if (c == submitCommand) {
			String username = userField.getString ().trim ();
			String code = codeField.getString ().trim ();
			if ((username.equals (""))
					|| (code.equals ("")))
				listener.showInfo (-4, recordId, mode, label);
			else if (code.length () < 10)
				listener.showInfo (-5, recordId, mode, label);
			else
				listener.sendLogin (username, code, recordId, mode, label);
		} else if (c == cancelCommand) {
			listener.showMenu (1, recordId, mode, label);
		}
	}
}
