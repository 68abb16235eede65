/*
 * Stand-in for the host's sound effect registry: a static table of sounds by id.
 */
package com.zalrelix.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Sounds known to the host by id. The host registers a sound's bytes under its id; the sound
 * chooser registers the sounds it adds under their path, with the path as the value.
 */
public final class SoundEffects
{
    private static final Map<String, Object> SOUNDS = new HashMap<String, Object>();

    private SoundEffects()
    {
    }

    /**
     * Registers (or replaces) the sound for an id.
     */
    public static synchronized void put(String id, Object sound)
    {
        SOUNDS.put(id, sound);
    }

    /**
     * The sound registered for an id, or null.
     */
    public static synchronized Object get(String id)
    {
        return SOUNDS.get(id);
    }

    /**
     * Forgets the sound of an id.
     */
    public static synchronized void remove(String id)
    {
        SOUNDS.remove(id);
    }
}
