package pl.evdedex.szpilki.smartfon.content;

/**
 * Keeps the memory the loaded content takes in check.
 */
public class MemoryManager {
}
