package com.cybezo.io.preview.rx;

public class RxMediaPreview extends RxFilePreview {
}
