package rescue;

class SpriteData {
    // the animations of a sprite kind: action, variant, first frame and frame count of each
    short[] firstFrames;
    short[] gotoRows;
    byte[] actions;
    short[] elseRows;
    byte[] variants;
    short[] forRows;
    byte[] frameCounts;
    byte[] ifBytes;
    byte[] tryBytes;
    byte[] longBytes;
    byte[] charBytes;
    byte[] bytesA;
    // the sprite id: its table is /sprite/<id>.bin and its strip of frames /sprite/<id>.png
    short imageId;
}
