/*
 * Loads whole sound files into memory, each with its own opened and started output line, so
 * several can play at once. play only resets a sound's write position. render, called each frame,
 * writes to every playing line only as many bytes as that line can take at that moment, so the
 * frame never waits on audio.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * 効果音エンジン
 * Sounds are numbered in load order. render, called once a frame, feeds each playing sound's
 * line with as much data as the line takes without blocking.
 */
public class WaveEngine {

	// 読み込んだ効果音
	static List<Sound> sounds = new ArrayList<Sound>();

	static class Sound {
		byte[] data;			// 音声データ
		SourceDataLine line;	// 再生ライン
		int pos = -1;			// 次に書き込む位置(-1は停止中)
	}

	/**
	 * @param name クラスパス上のファイル名(例 "sound/poi.wav")
	 */
	public static void load(String name) throws UnsupportedAudioFileException, IOException, LineUnavailableException {
		URL url = WaveEngine.class.getResource(name);
		if (url == null) {
			throw new FileNotFoundException(name);
		}
		AudioInputStream in = AudioSystem.getAudioInputStream(url);
		AudioFormat format = in.getFormat();
		Sound sound = new Sound();
		// The whole file is kept in memory, so replaying needs no new reading.
		sound.data = in.readAllBytes();
		in.close();
		sound.line = AudioSystem.getSourceDataLine(format);
		sound.line.open(format);
		sound.line.start();
		sounds.add(sound);
	}

	// 効果音noを最初から再生
	public static void play(int no) {
		// Calling play while the sound is still playing restarts it from the beginning. Bytes
		// already written to the line still play out.
		sounds.get(no).pos = 0;
	}

	public static void render() {
		for (Sound sound : sounds) {
			if (sound.pos < 0) {
				continue;
			}
			// available() is what the line takes without blocking. For example, with 1000 bytes
			// left and 400 free, 400 are written now and the rest in later frames.
			int size = Math.min(sound.line.available(), sound.data.length - sound.pos);
			sound.line.write(sound.data, sound.pos, size);
			sound.pos += size;
			// After the last chunk, pos equals data.length and the sound stays stopped until play
			// is called again.
			if (sound.pos >= sound.data.length) {
				sound.pos = -1;
			}
		}
	}
}
