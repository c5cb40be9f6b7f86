/*
 * Stand-in for Android's media store, for the start and the tests: a small ContentProvider backed
 * by SQLite that answers what the app asks of MediaStore.Audio.Media, Albums, Playlists and
 * Playlists.Members, and a scan that fills it from a folder laid out as
 * <artist>/<album>/<title>.<ext> (an image in an album folder is its album art; a .m3u file is a
 * playlist of the files it lists). Register it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "ogg", "wav", "flac");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The tables live in an in-memory database, so the index starts empty each time the
        // provider is created, unlike Android's media store, which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        // Only these six audio columns exist, while MediaStore.Audio.Media has many more, such as
        // duration; a query that names one of them fails here.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER, _data TEXT)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title, a.artist, a.album, a._data"
                + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /**
     * external/audio/{media,albums,playlists}[/id] or external/audio/playlists/id/members.
     */
    private static String table(Uri uri, boolean write) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 5) {
            return write ? "playlist_map" : "members";
        }
        // Any other collection name is used as a table name, so collections that Android's media
        // provider serves, such as artists or genres, find no table here.
        return path.get(2).equals("media") ? "audio" : path.get(2);
    }

    private static String where(Uri uri, String selection) {
        int size = uri.getPathSegments().size();
        String picked = size == 5 ? "playlist_id = ?" : size == 4 ? "_id = ?" : null;
        if (picked == null || selection == null) {
            return picked == null ? selection : picked;
        }
        return picked + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 4) {
            return selectionArgs;
        }
        String[] all = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        all[0] = path.get(3);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri, false), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (uri.getPathSegments().size() == 5) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri, true), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri, true), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri, true), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI, while Android's media provider names one, such as a
        // directory of audio items.
        return null;
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    /**
     * Adds every album folder of every artist folder under root, then every .m3u file in the tree.
     */
    public void scan(File root) throws IOException {
        for (File artist : sorted(root)) {
            for (File album : sorted(artist)) {
                String art = null;
                for (File file : sorted(album)) {
                    if (IMAGES.contains(extension(file))) {
                        art = file.getAbsolutePath();
                    }
                }
                ContentValues albumRow = new ContentValues();
                albumRow.put("album", album.getName());
                albumRow.put("artist", artist.getName());
                albumRow.put("album_art", art);
                long albumId = db.insert("albums", null, albumRow);
                for (File file : sorted(album)) {
                    if (AUDIO.contains(extension(file))) {
                        ContentValues song = new ContentValues();
                        // Title, artist and album come from file and folder names here, whereas
                        // Android's media scanner reads them from the file's tags.
                        song.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
                        song.put("artist", artist.getName());
                        song.put("album", album.getName());
                        song.put("album_id", albumId);
                        song.put("_data", file.getAbsolutePath());
                        db.insert("audio", null, song);
                    }
                }
            }
        }
        List<Path> playlists;
        try (Stream<Path> tree = Files.walk(root.toPath())) {
            playlists = tree.filter(p -> p.toString().endsWith(".m3u")).sorted().collect(Collectors.toList());
        }
        for (Path m3u : playlists) {
            addPlaylist(m3u.toFile());
        }
    }

    private void addPlaylist(File m3u) throws IOException {
        ContentValues playlist = new ContentValues();
        playlist.put("name", m3u.getName().substring(0, m3u.getName().length() - 4));
        long playlistId = db.insert("playlists", null, playlist);
        int order = 0;
        for (String line : Files.readAllLines(m3u.toPath())) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            File file = new File(line.trim());
            String path = (file.isAbsolute() ? file : new File(m3u.getParentFile(), line.trim())).getAbsolutePath();
            try (Cursor song = db.query("audio", new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null)) {
                if (song.moveToFirst()) {
                    ContentValues member = new ContentValues();
                    member.put("playlist_id", playlistId);
                    member.put("audio_id", song.getLong(0));
                    member.put("play_order", order++);
                    db.insert("playlist_map", null, member);
                }
            }
        }
    }
}
