// Stand-in for Minecraft's WeatherData: the rain and thunder state of a level.
package net.minecraft.world.level.saveddata;

public class WeatherData extends SavedData {
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;

    public void setClearWeatherTime(int time) {
        clearWeatherTime = time;
        setDirty();
    }

    public void setRainTime(int time) {
        rainTime = time;
        setDirty();
    }

    public void setThunderTime(int time) {
        thunderTime = time;
        setDirty();
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
        setDirty();
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        setDirty();
    }
}
