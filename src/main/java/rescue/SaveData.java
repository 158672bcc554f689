/*
 * Holds one save-game record and converts it to and from a fixed block of RECORD_SIZE bytes. The
 * constructor allocates every array once and calls reset, so those array sizes and the write order
 * in toBytes define the byte layout, which fromBytes must read back in exactly the same order.
 * toBytes pads or cuts the stream output to the fixed size. fromBytes reads one record at an
 * offset and returns the offset just past it, so consecutive records can be read from one buffer.
 */
package rescue;

import app.util.ArrayUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save-game record, serialized to a fixed-size block of RECORD_SIZE bytes.
 */
class SaveData {
    /**
     * The name takes a fixed slot of this many bytes, so every later field sits at a constant
     * position, for example level at byte 16.
     */
    private static final int NAME_LENGTH = 16;
    String playerName;
    byte level;
    byte lives;
    int score;
    byte stage;
    byte keys;
    byte ammo;
    /**
     * Nine rows of nine bytes, written row by row, so 81 bytes of the record.
     */
    byte[][] mapTiles;
    byte[] mapFlags;
    byte health;
    byte checkpoint;
    byte[] itemSlots;
    byte[] flagSlots;
    byte[] eventSlots;
    int score2;
    short speed;
    short x;
    short y;
    short w;
    short hp;
    short dir;
    short[] enemyX;
    short[] enemyY;
    short[] enemyHp;
    byte unlocked;
    byte boss;
    byte cheat;
    byte tutorial;
    byte paused;
    byte muted;
    byte[] storyFlags;
    byte[] clearFlags;
    // settings and progress of the menus
    byte musicVolume;
    byte soundLevel;
    byte vibration;
    byte saveState;
    byte resumeScene;
    byte savedStage;
    byte introShown;
    /**
     * Sum of the written fields: 16 name, 2, 4 score, 3, 81 tiles, 28, 2, 10, 140, 50, 4 score2,
     * 12 for six shorts, 54 for three arrays of nine shorts, 6, 9, 9 and 7 trailing bytes, giving
     * 437; resizing any field or array requires changing this.
     */
    private static final int RECORD_SIZE = 437;

    /**
     * Arrays are allocated only here; reset and copyFrom refill them in place and never replace
     * them.
     */
    public SaveData() {
        playerName = "";
        mapTiles = new byte[9][9];
        mapFlags = new byte[28];
        itemSlots = new byte[10];
        flagSlots = new byte[140];
        eventSlots = new byte[50];
        enemyX = new short[9];
        enemyY = new short[9];
        enemyHp = new short[9];
        storyFlags = new byte[9];
        clearFlags = new byte[9];
        reset();
    }

    /**
     * Most fields go to zero, but speed starts at 10, unlocked at 6, each clearFlags entry at 6,
     * musicVolume at 5 and soundLevel at 2.
     */
    public void reset() {
        playerName = "";
        level = 0;
        lives = 0;
        score = 0;
        stage = 0;
        keys = 0;
        ammo = 0;
        ArrayUtils.fill(mapTiles, (byte) 0);
        ArrayUtils.fill(mapFlags, (byte) 0);
        health = 0;
        checkpoint = 0;
        ArrayUtils.fill(itemSlots, (byte) 0);
        ArrayUtils.fill(flagSlots, (byte) 0);
        ArrayUtils.fill(eventSlots, (byte) 0);
        score2 = 0;
        speed = 10;
        x = 0;
        y = 0;
        w = 0;
        hp = 0;
        dir = 0;
        ArrayUtils.fill(enemyX, (short) 0);
        ArrayUtils.fill(enemyY, (short) 0);
        ArrayUtils.fill(enemyHp, (short) 0);
        unlocked = 6;
        boss = 0;
        cheat = 0;
        tutorial = 0;
        paused = 0;
        muted = 0;
        ArrayUtils.fill(storyFlags, (byte) 0);
        ArrayUtils.fill(clearFlags, (byte) 6);
        musicVolume = 5;
        soundLevel = 2;
        vibration = 0;
        saveState = 0;
        resumeScene = 0;
        savedStage = 0;
        introShown = 0;
    }

    /**
     * Scalars are assigned and the name string is shared, while this object's array references are
     * kept and their contents go through ArrayUtils.copy; other must not be null.
     */
    public void copyFrom(SaveData other) {
        playerName = other.playerName;
        level = other.level;
        lives = other.lives;
        score = other.score;
        stage = other.stage;
        keys = other.keys;
        ammo = other.ammo;
        ArrayUtils.copy(mapTiles, other.mapTiles);
        ArrayUtils.copy(mapFlags, other.mapFlags);
        health = other.health;
        checkpoint = other.checkpoint;
        ArrayUtils.copy(itemSlots, other.itemSlots);
        ArrayUtils.copy(flagSlots, other.flagSlots);
        ArrayUtils.copy(eventSlots, other.eventSlots);
        score2 = other.score2;
        speed = other.speed;
        x = other.x;
        y = other.y;
        w = other.w;
        hp = other.hp;
        dir = other.dir;
        ArrayUtils.copy(enemyX, other.enemyX);
        ArrayUtils.copy(enemyY, other.enemyY);
        ArrayUtils.copy(enemyHp, other.enemyHp);
        unlocked = other.unlocked;
        boss = other.boss;
        cheat = other.cheat;
        tutorial = other.tutorial;
        paused = other.paused;
        muted = other.muted;
        ArrayUtils.copy(storyFlags, other.storyFlags);
        ArrayUtils.copy(clearFlags, other.clearFlags);
        musicVolume = other.musicVolume;
        soundLevel = other.soundLevel;
        vibration = other.vibration;
        saveState = other.saveState;
        resumeScene = other.resumeScene;
        savedStage = other.savedStage;
        introShown = other.introShown;
    }

    public int getSize() {
        return RECORD_SIZE;
    }

    /**
     * DataOutputStream writes ints and shorts big-endian, so a score of 300 becomes 00 00 01 2C.
     */
    public byte[] toBytes() {
        byte[] data = new byte[RECORD_SIZE];
        // Starts as the zero-filled target itself, so if an IOException stops the writes, the loop
        // below copies zeros onto zeros and a blank record is returned.
        byte[] written = data;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);
        try {
            out.write(ArrayUtils.stringToBytes(playerName, NAME_LENGTH));
            out.writeByte(level);
            out.writeByte(lives);
            out.writeInt(score);
            out.writeByte(stage);
            out.writeByte(keys);
            out.writeByte(ammo);
            for (int idx = 0; idx < mapTiles.length; idx++) {
                out.write(mapTiles[idx]);
            }
            out.write(mapFlags);
            out.writeByte(health);
            out.writeByte(checkpoint);
            out.write(itemSlots);
            out.write(flagSlots);
            out.write(eventSlots);
            out.writeInt(score2);
            out.writeShort(speed);
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(w);
            out.writeShort(hp);
            out.writeShort(dir);
            // Each enemy array goes out whole before the next: nine X values, then nine Y, then
            // nine HP, the grouping fromBytes reads back.
            for (int idx = 0; idx < enemyX.length; idx++) {
                out.writeShort(enemyX[idx]);
            }
            for (int idx = 0; idx < enemyY.length; idx++) {
                out.writeShort(enemyY[idx]);
            }
            for (int idx = 0; idx < enemyHp.length; idx++) {
                out.writeShort(enemyHp[idx]);
            }
            out.writeByte(unlocked);
            out.writeByte(boss);
            out.writeByte(cheat);
            out.writeByte(tutorial);
            out.writeByte(paused);
            out.writeByte(muted);
            out.write(storyFlags);
            out.write(clearFlags);
            out.writeByte(musicVolume);
            out.writeByte(soundLevel);
            out.writeByte(vibration);
            out.writeByte(saveState);
            out.writeByte(resumeScene);
            out.writeByte(savedStage);
            out.writeByte(introShown);
            written = byteStream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // pad or truncate to the fixed record size
        for (int idx = 0; idx < data.length; idx++) {
            // Bytes past the stream output become zero and output beyond RECORD_SIZE is dropped,
            // so the result is always 437 bytes long.
            data[idx] = (idx >= written.length) ? 0 : written[idx];
        }
        return data;
    }

    /**
     * Overwrites fields in place and returns offset + RECORD_SIZE; for example, offset 437 reads
     * the second record and returns 874, even if reading stopped early.
     */
    public int fromBytes(byte[] data, int offset) {
        // At or past the end there is nothing to read, so no field changes and offset comes back
        // unchanged.
        if (data.length <= offset) {
            return offset;
        }
        // A scratch array of offset bytes is read and discarded to reach the record's start; a
        // negative offset makes this allocation throw.
        byte[] buffer = new byte[offset];
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);
        try {
            // skip everything before this record
            in.read(buffer);
            playerName = ArrayUtils.readString(in, NAME_LENGTH);
            // readByte, readInt and readShort throw EOFException when data runs out; the catch
            // then ends reading, so fields after that point keep their earlier values.
            level = in.readByte();
            lives = in.readByte();
            score = in.readInt();
            stage = in.readByte();
            keys = in.readByte();
            ammo = in.readByte();
            for (int idx = 0; idx < mapTiles.length; idx++) {
                // read(byte[]) does not throw at the end of data; on short input it fills only the
                // bytes that remain and leaves the rest of the row as it was.
                in.read(mapTiles[idx]);
            }
            in.read(mapFlags);
            health = in.readByte();
            checkpoint = in.readByte();
            in.read(itemSlots);
            in.read(flagSlots);
            in.read(eventSlots);
            score2 = in.readInt();
            speed = in.readShort();
            x = in.readShort();
            y = in.readShort();
            w = in.readShort();
            hp = in.readShort();
            dir = in.readShort();
            for (int idx = 0; idx < enemyX.length; idx++) {
                enemyX[idx] = in.readShort();
            }
            for (int idx = 0; idx < enemyY.length; idx++) {
                enemyY[idx] = in.readShort();
            }
            for (int idx = 0; idx < enemyHp.length; idx++) {
                enemyHp[idx] = in.readShort();
            }
            unlocked = in.readByte();
            boss = in.readByte();
            cheat = in.readByte();
            tutorial = in.readByte();
            paused = in.readByte();
            muted = in.readByte();
            in.read(storyFlags);
            in.read(clearFlags);
            musicVolume = in.readByte();
            soundLevel = in.readByte();
            vibration = in.readByte();
            saveState = in.readByte();
            resumeScene = in.readByte();
            savedStage = in.readByte();
            introShown = in.readByte();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Runs even after a failed read: an entry above 9 is lowered to 9, so a stored 12 becomes
        // 9, while values of 9 or less, negative ones included, pass unchanged.
        for (int idx = 0; idx < clearFlags.length; idx++) {
            if (clearFlags[idx] > 9) {
                clearFlags[idx] = 9;
            }
        }
        return offset + RECORD_SIZE;
    }

    public void onLoaded() {
    }
}
