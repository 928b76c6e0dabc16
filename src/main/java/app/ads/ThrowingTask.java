package app.ads;

public final class ThrowingTask implements Runnable {

    @Override
    public void run() {
        throw null;
    }
}
