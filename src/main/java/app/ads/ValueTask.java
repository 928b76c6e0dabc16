package app.ads;

public final class ValueTask implements Runnable {
    public final int value;

    public ValueTask(int value) {
        this.value = value;
    }

    @Override
    public void run() {
    }
}
