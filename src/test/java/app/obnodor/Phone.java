package app.obnodor;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs a MIDlet of the suite in MicroEmulator's Headless host and works it as a user would. */
class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void start(String midlet) {
        start(midlet, "memory");
    }

    /** rms is "memory", or "file" for stores kept from one start to the next. */
    static void start(String midlet, String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", midlet});
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + "; shown: " + text());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen shown is of the type and returns it. */
    static <T> T shown(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits until the screen shown holds the text. */
    static void sees(String part) {
        waitUntil("\"" + part + "\"", () -> text().contains(part));
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Waits until the screen shown offers the command and returns it. */
    static Command command(String label) {
        Command[] found = new Command[1];
        waitUntil("command " + label, () -> {
            if (display().getCurrentUI() == null)
                return false;
            Vector commands = display().getCurrentUI().getCommandsUI();
            for (int i = 0; i < commands.size(); i++)
                if (((CommandUI) commands.elementAt(i)).getCommand().getLabel().equals(label))
                    found[0] = ((CommandUI) commands.elementAt(i)).getCommand();
            return found[0] != null;
        });
        return found[0];
    }

    static void press(String label) {
        display().commandAction(command(label), current());
    }

    static void choose(String item) {
        List list = shown(List.class);
        waitUntil(item, () -> items(list).contains(item));
        list.setSelectedIndex(items(list).indexOf(item), true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    static java.util.List<String> items(List list) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            items.add(list.getString(i));
        return items;
    }

    /** The text on the screen shown: a form's title and items, a list's items, what a canvas draws. */
    static String text() {
        Displayable d = current();
        StringBuilder sb = new StringBuilder();
        if (d instanceof Form) {
            Form form = (Form) d;
            sb.append(form.getTitle());
            for (int i = 0; i < form.size(); i++) {
                if (form.get(i) instanceof StringItem)
                    sb.append('|').append(((StringItem) form.get(i)).getText());
                else
                    sb.append('|').append(form.get(i).getLabel());
            }
        } else if (d instanceof List) {
            sb.append(items((List) d));
        } else if (d instanceof SplashCanvas) {
            ((SplashCanvas) d).paint(new TextGraphics(sb));
        } else if (d instanceof GameCanvas) {
            ((GameCanvas) d).paint(new TextGraphics(sb));
        } else if (d instanceof WaitCanvas) {
            ((WaitCanvas) d).paint(new TextGraphics(sb));
        }
        return sb.toString();
    }

    /** Waits until the form shown holds the text field and returns it. */
    static TextField textField(String label) {
        TextField[] found = new TextField[1];
        waitUntil("field " + label, () -> {
            if (current() instanceof Form) {
                Form form = (Form) current();
                for (int i = 0; i < form.size(); i++)
                    if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel()))
                        found[0] = (TextField) form.get(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A field of the object, or a static field where the owner is a class. */
    static Object field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the game canvas's own thread, so that the test runs its frames. */
    static GameCanvas takeFrames() throws InterruptedException {
        GameCanvas canvas = shown(GameCanvas.class);
        Thread thread = (Thread) field(canvas, "gameThread");
        canvas.stopThread();
        thread.join();
        return canvas;
    }

    /** Runs frames of the game as its thread does: a tick, then a paint. */
    static void frames(GameCanvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
            canvas.paint(new TextGraphics(new StringBuilder()));
        }
    }

    static int number(GameCanvas canvas, String name) {
        return ((Number) field(canvas, name)).intValue();
    }

    /** Steps up from lane 6 until a landing on open water costs a life. */
    static void loseALife(GameCanvas canvas) {
        int lives = number(canvas, "lives");
        for (int tries = 0; number(canvas, "lives") == lives; tries++) {
            if (tries == 40)
                throw new AssertionError("no life lost");
            key(number(canvas, "lane") == 6 ? UP : DOWN);
            frames(canvas, 25);
        }
    }

    /** A Graphics that keeps the strings drawn on it and draws nothing else. */
    static class TextGraphics extends Graphics {
        private final StringBuilder sb;

        TextGraphics(StringBuilder sb) {
            this.sb = sb;
        }

        public void drawString(String s, int x, int y, int anchor) {
            sb.append('|').append(s);
        }

        public void setColor(int rgb) {
        }

        public void setColor(int r, int g, int b) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void fillArc(int x, int y, int w, int h, int start, int arc) {
        }

        public void drawArc(int x, int y, int w, int h, int start, int arc) {
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRegion(Image img, int xs, int ys, int w, int h, int t, int x, int y, int anchor) {
        }
    }
}
