package garmevik.jedigames.platform;

/**
 * Role data that the game submits through GarmeVikPlatform.doCollectData.
 */
public class GarmeVikGameData {
    public String role_name;
    public int role_level;
}
