package ads;

/**
 * Класс слушателя событий рекламы.
 * Это мост между Java-частью Appodeal SDK и C++ кодом, 
 * обеспечивающий передачу callback'ов рекламного SDK в нативную часть игры.
 */
public class AdsEventListener {

    /**
     * Указатель на C++ объект. 
     * Позволяет вызывать нативные методы обратного вызова.
     */
    private long mDelegate;

    /**
     * Конструктор слушателя рекламы
     * @param delegateId указатель на нативный C++ объект
     */
    public AdsEventListener(long delegateId) {
        // Stored unchanged and passed to every native callback. It must stay valid for as long as
        // the SDK can deliver events to this listener.
        mDelegate = delegateId;
    }

    /**
     * Вызывается при закрытии межстраничной рекламы
     * Передает mDelegate в native метод
     */
    void onInterstitialClosed() {
        onInterstitialClosed(mDelegate);
    }

    /**
     * Вызывается при ошибке показа межстраничной рекламы
     * Передает mDelegate в native метод
     */
    void onInterstitialFailed() {
        onInterstitialFailed(mDelegate);
    }

    /**
     * Вызывается при ошибке загрузки межстраничной рекламы
     * Вызывает соответствующий native метод с передачей указателя на делегат
     */
    void onInterstitialFailedToLoad() {
        onInterstitialFailedToLoad(mDelegate);
    }

    /**
     * Вызывается при закрытии видео с вознаграждением
     * @param isFinished флаг успешного просмотра (завершен ли показ рекламы до конца)
     */
    public void onRewardedVideoClosed(boolean isFinished) {
        onRewardedVideoClosed(mDelegate, isFinished);
    }

    /**
     * Вызывается при ошибке показа видео с вознаграждением
     * Вызывает native метод с передачей указателя на делегат
     */
    void onRewardedVideoFailed() {
        onRewardedVideoFailed(mDelegate);
    }

    /**
     * Вызывается при неудачной попытке загрузки видео с вознаграждением
     */
    void onRewardedVideoFailedToLoad() {
        onRewardedVideoFailedToLoad(mDelegate);
    }

    /**
     * These native methods are bound by JNI name and signature in this package and class.
     * Renaming, moving or changing parameters breaks the native link.
     */
    private native void onInterstitialClosed(long iDelegate);

    private native void onInterstitialFailed(long iDelegate);

    private native void onInterstitialFailedToLoad(long iDelegate);

    /**
     * The delegate comes first and the watched flag second. Native code receives the flag exactly
     * as the SDK reported it.
     */
    private native void onRewardedVideoClosed(long iDelegate, boolean wasFullyWatched);

    private native void onRewardedVideoFailed(long iDelegate);

    private native void onRewardedVideoFailedToLoad(long iDelegate);
}
