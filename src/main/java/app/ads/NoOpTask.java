package app.ads;

public final class NoOpTask implements Runnable {

    @Override
    public void run() {
    }
}
