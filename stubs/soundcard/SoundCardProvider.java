package soundcard;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, on the test class path only: these machines have none,
 * and without one MicroEmulator's players cannot be made. Its mixer hands out clips
 * that take the data they are opened with and, on start, tell their listeners START
 * and then STOP, as a short sound that has finished playing does; no sound is made.
 * Only the members that AudioSystem.getLine and MicroEmulator's player call are
 * answered, the others throw UnsupportedOperationException.
 */
public class SoundCardProvider extends MixerProvider {

	private static final Mixer.Info INFO = new Mixer.Info("Sound card stand-in", "Chef tests", "Silent clips", "1.0") {
	};

	private static final Mixer MIXER = (Mixer) line(Mixer.class, new InvocationHandler() {
		public Object invoke(Object mixer, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("getMixerInfo")) {
				return INFO;
			} else if (name.equals("isLineSupported")) {
				return Boolean.valueOf(supports((Line.Info) args[0]));
			} else if (name.equals("getMaxLines")) {
				return Integer.valueOf(supports((Line.Info) args[0]) ? AudioSystem.NOT_SPECIFIED : 0);
			} else if (name.equals("getLine")) {
				if (!supports((Line.Info) args[0])) {
					throw new IllegalArgumentException("not supported: " + args[0]);
				}
				return line(Clip.class, new SilentClip());
			}
			return objectMethodOnly(mixer, method, args);
		}
	});

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !INFO.equals(info)) {
			throw new IllegalArgumentException("not this provider's mixer: " + info);
		}
		return MIXER;
	}

	private static boolean supports(Line.Info info) {
		return Clip.class.isAssignableFrom(info.getLineClass());
	}

	private static Object line(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(SoundCardProvider.class.getClassLoader(), new Class[] { type }, handler);
	}

	/** Answers Object's own methods; any other member of a line is not supported. */
	private static Object objectMethodOnly(Object line, Method method, Object[] args) {
		if (method.getName().equals("equals")) {
			return Boolean.valueOf(line == args[0]);
		} else if (method.getName().equals("hashCode")) {
			return Integer.valueOf(System.identityHashCode(line));
		} else if (method.getName().equals("toString")) {
			return "sound card stand-in " + method.getDeclaringClass().getSimpleName();
		}
		throw new UnsupportedOperationException(method.getName());
	}

	/** A clip that holds the frames it was opened with and plays them in no time. */
	private static final class SilentClip implements InvocationHandler {
		private final Vector listeners = new Vector();
		private byte[] data;
		private long frames;

		public Object invoke(Object clip, Method method, Object[] args) throws Exception {
			String name = method.getName();
			if (name.equals("open") && args.length == 1) {
				AudioInputStream stream = (AudioInputStream) args[0];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = stream.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				data = bytes.toByteArray();
				frames = data.length / stream.getFormat().getFrameSize();
			} else if (name.equals("addLineListener")) {
				listeners.addElement(args[0]);
			} else if (name.equals("removeLineListener")) {
				listeners.removeElement(args[0]);
			} else if (name.equals("start")) {
				tell((Line) clip, LineEvent.Type.START, 0);
				tell((Line) clip, LineEvent.Type.STOP, data == null ? 0 : frames);
			} else if (name.equals("close")) {
				data = null;
			} else if (!name.equals("stop") && !name.equals("flush")) {
				return objectMethodOnly(clip, method, args);
			}
			return null;
		}

		private void tell(Line clip, LineEvent.Type type, long position) {
			LineEvent event = new LineEvent(clip, type, position);
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++) {
				((LineListener) all[i]).update(event);
			}
		}
	}
}
