/*
 * Completion handler bound to a tm1 job that resumes one stored continuation when it fires. h
 * passes its argument to v and returns hf1.a. v reads the job's state through K and resumes with
 * Result.a: for a tk1 state it wraps ef1.a of that state's b field, and for any other state it
 * wraps um1.h.
 */
package unnamed;

import kotlin.Result;

/**
 * Job 完成后恢复 await 的续体
 */
public final class ResumeAwaitOnCompletion<T> extends sm1<tm1> {
    public final jk1<T> continuation;

    public ResumeAwaitOnCompletion(tm1 job, jk1<? super T> continuation) {
        super(job);
        this.continuation = (jk1<T>) continuation;
    }

    @Override
    public Object h(Object o) {
        v((Throwable) o);
        return hf1.a;
    }

    @Override
    public String toString() {
        return "ResumeAwaitOnCompletion[" + continuation + "]";
    }

    @Override
    public void v(Throwable cause) { // 重写v方法
        Object state = ((tm1) h).K();
        // When gl1.a() is true, the job must no longer be in an hm1 state by the time this runs.
        if (gl1.a() && state instanceof hm1) {
            throw new AssertionError();
        }
        if (state instanceof tk1)
            continuation.f(Result.a(ef1.a(((tk1) state).b)));
        else
            continuation.f(Result.a(um1.h(state)));
    }
}
