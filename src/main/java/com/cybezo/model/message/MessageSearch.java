package com.cybezo.model.message;

public class MessageSearch {
}
