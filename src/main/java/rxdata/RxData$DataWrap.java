package rxdata;

public final class RxData$DataWrap<T> {
    final T value;

    public RxData$DataWrap(T value) {
        this.value = value;
    }


    public boolean isNull() {
        return value == null;
    }

    public T getValue() {
        return value;
    }

}
