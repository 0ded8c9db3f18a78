/*
 * Caches one configuration object of type T per server as a JSON file in a directory, and signals
 * listeners when a newly stored config differs by the caller's comparator. get reads and leniently
 * parses the file into a Single. put first reads the previous value through get, runs the
 * comparator, then overwrites the file. A static disposable, shared by all caches, holds the
 * current background loading task.
 */
package com.pelrafen.an3.api.util;

import com.pelrafen.an3.model.Server;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.logging.Logger;

import unnamed.DisposableFactory;

public class ConfigCache<T> {

    /**
     * Static, so shared by every ConfigCache. setSilentConfigLoading disposes the task held here
     * before storing the new one, so only the newest is kept.
     */
    public static Disposable silentConfigLoadingDisposable = DisposableFactory.empty();

    public static void setSilentConfigLoading(Disposable newDisposable) {
        silentConfigLoadingDisposable.dispose();
        silentConfigLoadingDisposable = newDisposable;
    }

    public static final Logger logger = Logger.getLogger(ConfigCache.class.getName());

    public final String cacheDirectory;
    /**
     * Its getType() tells Gson the full generic type of T, which the erased T cannot supply.
     */
    public TypeToken typeToken;
    /**
     * A PublishSubject, so only subscribers present when put runs receive the true value.
     */
    public Subject<Boolean> updatedSubject = PublishSubject.create();
    /**
     * Called as (old, new); a true result makes put emit on updatedSubject. While it is null, put
     * never emits.
     */
    public BiFunction<T, T, Boolean> configComparator;

    public ConfigCache(String cacheDir, TypeToken typeToken) {
        this.typeToken = typeToken;
        this.cacheDirectory = cacheDir;
    }

    /**
     * The file name is the int sum of the URL and version hash codes, e.g. 10 + 5 gives
     * "dir/15.config". The sum can overflow and wrap to a negative number.
     */
    public final String getFilePath(Server server) {
        return String.format("%s/%d.config",
                cacheDirectory, server.getUrl().hashCode() + server.getVersion().hashCode());
    }

    /**
     * Failures such as a missing or unparsable file are returned as Single.error, not thrown.
     */
    public Single<T> get(Server server) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        String filename = getFilePath(server);
        try (FileInputStream fis = new FileInputStream(filename)) {
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer, 0, fis.available());

            String json = new String(buffer);
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            jsonReader.setLenient(true);
            // An empty file makes fromJson return null. Single.just then throws
            // NullPointerException, which the catch turns into Single.error.
            return Single.just(gson.fromJson(jsonReader, typeToken.getType()));

        } catch (Exception e) {
            return Single.error(e);
        }
    }

    public Subject<Boolean> getUpdatedSubject() {
        return updatedSubject;
    }

    /**
     * On the first put for a server there is no file yet, so blockingGet throws. The error is
     * logged, nothing is emitted, and the file is still written.
     */
    public void put(Server server, T config) {
        String filename = getFilePath(server);

        try {
            T old = get(server).blockingGet();
            if (configComparator != null && configComparator.apply(old, config)){
                updatedSubject.onNext(true);
            }
        } catch (Throwable e) {
            logger.severe("error when read config: " + e.getMessage());
        }


        // The write runs even when reading the old value failed.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(config);
            FileOutputStream fos = new FileOutputStream(filename);
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            logger.severe("error when save new config: " + e.getMessage());
        }
    }

    public void setConfigComparator(BiFunction<T, T, Boolean> configComparator) {
        this.configComparator = configComparator;
    }
}
