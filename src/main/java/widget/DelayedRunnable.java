/*
 * Wraps a task so that it runs at most once, and carries a delayMillis value alongside it.
 */
package widget;

public class DelayedRunnable implements Runnable{

        public long delayMillis;
        public Runnable task = null;

        public DelayedRunnable(Runnable task) {
            this.task = task;
        }

        public DelayedRunnable(Runnable task,long delayMillis) {
            this.task = task;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            if(task !=null){
                task.run();
                // Clearing task makes any later run() do nothing.
                task = null;
            }
        }
}
