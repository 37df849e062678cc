/*
 * Loads MIDI files from the classpath into a list numbered in load order. It plays one by number
 * on a single shared sequencer, which the first load opens.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * BGMエンジン
 * BGMs are numbered in load order and played on the default sequencer.
 */
public class MidiEngine {

	static List<Sequence> sequences = new ArrayList<Sequence>();	// 読み込んだBGM
	static Sequencer sequencer;

	/**
	 * @param name クラスパス上のファイル名(例 "bgm/6.mid")
	 */
	public static void load(String name) throws MidiUnavailableException, InvalidMidiDataException, IOException {
		// Opened only on the first load, so play needs at least one earlier load.
		if (sequencer == null) {
			Sequencer s = MidiSystem.getSequencer();
			s.open();
			sequencer = s;
		}
		URL url = MidiEngine.class.getResource(name);
		if (url == null) {
			throw new FileNotFoundException(name);
		}
		// A file that fails throws before this line, so it takes no number.
		sequences.add(MidiSystem.getSequence(url));
	}

	// BGM noを再生
	public static void play(int no) {
		try {
			// A new sequence replaces whatever was playing. A number outside the loaded range
			// throws IndexOutOfBoundsException.
			sequencer.setSequence(sequences.get(no));
			sequencer.start();
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}
}
