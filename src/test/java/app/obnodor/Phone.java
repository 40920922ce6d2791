package app.obnodor;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

    static void key(int code) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        handled(display);
    }

    static void hold(int code) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(code);
        handled(display);
    }

    static void release(int code) throws InterruptedException {
        DisplayAccess display = display();
        display.keyReleased(code);
        handled(display);
    }

    /** Waits until the emulator has handed on the events queued so far, while the MIDlet runs. */
    static void handled(DisplayAccess display) throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        MIDlet midlet = midlet();
        while (!handled.await(20, TimeUnit.MILLISECONDS) && midlet() == midlet)
            ;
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

    /** The game's state on a canvas of its own, with its own player and cannonballs, to try a move on. */
    static GameCanvas copy(GameCanvas game) throws ReflectiveOperationException {
        GameCanvas copy = new GameCanvas(GameMidlet.instance, GameMidlet.instance.images);
        for (java.lang.reflect.Field f : GameCanvas.class.getDeclaredFields()) {
            f.setAccessible(true);
            Object value = f.get(game);
            if (value instanceof int[])
                value = ((int[]) value).clone();
            else if (value instanceof int[][]) {
                value = ((int[][]) value).clone();
                for (int i = 0; i < ((int[][]) value).length; i++)
                    ((int[][]) value)[i] = ((int[][]) value)[i].clone();
            } else if (!f.getType().isPrimitive() && !(value instanceof String) && !(value instanceof int[][][]))
                continue;
            if (!java.lang.reflect.Modifier.isFinal(f.getModifiers()))
                f.set(copy, value);
        }
        return copy;
    }

    /**
     * Waits frame by frame until a step with the arrow lands on an item, as a copy of the game
     * shows, then takes it. The banks, lanes 0 and 6, always take a landing.
     */
    static void step(GameCanvas game, int arrow) throws Exception {
        int lane = number(game, "lane") + (arrow == UP ? -1 : 1);
        for (int wait = 0; wait < 300; wait++) {
            if (lane == 0 || lane == 6 || lands(copy(game), arrow, lane)) {
                key(arrow);
                frames(game, 6);
                if (number(game, "lane") != lane)
                    throw new AssertionError("missed lane " + lane);
                return;
            }
            frames(game, 1);
        }
        throw new AssertionError("no landing on lane " + lane);
    }

    private static boolean lands(GameCanvas trial, int arrow, int lane) {
        trial.keyPressed(arrow);
        frames(trial, 6);
        return number(trial, "lane") == lane && !(Boolean) field(trial, "resetting");
    }

    /** Steps up from lane 6 until a landing on open water costs a life. */
    static void loseALife(GameCanvas canvas) throws InterruptedException {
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

        /** As on the phone, a null image throws. */
        public void drawImage(Image img, int x, int y, int anchor) {
            java.util.Objects.requireNonNull(img);
        }

        public void drawRegion(Image img, int xs, int ys, int w, int h, int t, int x, int y, int anchor) {
        }
    }
}
