package rescue;

class SpriteData {
    short[] byteRows;
    short[] gotoRows;
    byte[] caseBytes;
    short[] elseRows;
    byte[] newBytes;
    short[] forRows;
    byte[] doBytes;
    byte[] ifBytes;
    byte[] tryBytes;
    byte[] longBytes;
    byte[] charBytes;
    byte[] bytesA;
    short intShort;
}
