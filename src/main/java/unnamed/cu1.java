/*
 * Delivers queued messages to the host on one background run at a time. The a method adds a
 * message under the object lock and submits this runnable to the host's executor when no run is
 * active; run keeps passing messages to the host, and g marks that a run is scheduled.
 */
package unnamed;

import java.util.logging.Level;

public final class cu1 implements Runnable, lu1 {
    public final du1 f;
    public final ku1 e;

    public volatile boolean g;

    public cu1(du1 host) {
        this.f = host;
        this.e = new ku1();
    }

    @Override
    public void a(qu1 r, Object e) {
        final ju1 message = ju1.a(r, e);

        synchronized (this) {
            this.e.a(message);
            if (!this.g) {
                this.g = true;
                f.d().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                ju1 queuedMessage = this.e.c(1000);
                if (queuedMessage == null) {
                    synchronized (this) {
                        // A second, locked look at the queue before clearing g means a message
                        // added by a concurrently running a is either handled here or makes that
                        // call submit a new run.
                        queuedMessage = this.e.b();
                        if (queuedMessage == null) {
                            this.g = false;
                            return;
                        }
                    }
                }
                this.f.g(queuedMessage);
            }
        } catch (InterruptedException exception) {
            this.f.e().b(Level.WARNING, Thread.currentThread().getName() + " was interruppted", exception);
        } finally {
            // Clearing g here also covers interruption or an exception from the host, so a later a
            // call can start a fresh run.
            this.g = false;
        }
    }
}
