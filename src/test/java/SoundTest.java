/*
 * Checks the static sound lists filled when a MainPanel starts. BGM and sound-effect numbers
 * follow the order of MainPanel's bgmNames and soundNames. A file that fails to load throws and
 * takes no number, and later loads still append.
 */
import static org.junit.Assert.*;

import java.io.IOException;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest {

	@BeforeClass
	public static void start() {
		// Built only for its side effect of filling the static lists.
		new MainPanel();
	}

	@Test
	public void soundsAreNumberedInMainPanelsOrder() throws Exception {
		String[] bgmNames = (String[]) GameDriver.field(MainPanel.class, "bgmNames");
		String[] soundNames = (String[]) GameDriver.field(MainPanel.class, "soundNames");
		assertEquals(bgmNames.length, MidiEngine.sequences.size());
		for (int i = 0; i < bgmNames.length; i++) {
			// Each stored sequence is matched by tick length against the same file read again.
			long ticks = MidiSystem.getSequence(getClass().getResource("bgm/" + bgmNames[i])).getTickLength();
			assertEquals(ticks, MidiEngine.sequences.get(i).getTickLength());
		}
		assertEquals(soundNames.length, WaveEngine.sounds.size());
		for (int i = 0; i < soundNames.length; i++) {
			AudioInputStream in = AudioSystem.getAudioInputStream(getClass().getResource("sound/" + soundNames[i]));
			// The stored bytes must be the whole file, frame count times frame size. For example,
			// 1000 frames of 4 bytes make 4000.
			assertEquals(in.getFrameLength() * in.getFormat().getFrameSize(), WaveEngine.sounds.get(i).data.length);
		}
	}

	@Test
	public void aFileThatFailsIsReportedAndTheNextStillLoads() throws Exception {
		int sounds = WaveEngine.sounds.size();
		try {
			WaveEngine.load("sound/none.wav");
			// A missing resource throws FileNotFoundException, an IOException, so reaching fail
			// means nothing was thrown.
			fail();
		} catch (IOException e) {
		}
		WaveEngine.load("sound/poi.wav");
		// Exactly one entry is added, so the failed name took no index.
		assertEquals(sounds + 1, WaveEngine.sounds.size());

		int bgms = MidiEngine.sequences.size();
		try {
			MidiEngine.load("bgm/none.mid");
			fail();
		} catch (IOException e) {
		}
		MidiEngine.load("bgm/6.mid");
		assertEquals(bgms + 1, MidiEngine.sequences.size());
	}
}
