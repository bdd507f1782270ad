package com.taldevel.media;

/**
 * The audio file of one aya. The path is the file: URI string that
 * FileReader.generateAayaAudioFileNameWithFullPath builds, passed to MediaPlayer as it is.
 */
public class Audio {

    private String path;
    private String title;
    private String album;
    private String artist;

    public Audio(String path, String title, String album, String artist) {
        this.path = path;
        this.title = title;
        this.album = album;
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

}
