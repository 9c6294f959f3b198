/*
 * Collects dialog settings fluently. build fills in default hour and minute sets, rounds a late
 * starting minute up to the next hour, and snaps the start onto the sets. It then copies
 * everything into a new dialog's package fields.
 */
package com.cybezo.widget.timepicker;

import java.util.Arrays;

public class WheelTimePickerDialog$Builder {
		private int initialHour = 0;
		private int initialMinute = 0;
		private WheelTimePickerDialog$OnTimeSetListener listener;
		private int[] hourSet;
		private int[] minuteSet;

		public WheelTimePickerDialog$Builder setOnTimeSetListener(WheelTimePickerDialog$OnTimeSetListener listener) {
			this.listener = listener;
			return this;
		}


		public WheelTimePickerDialog$Builder setInitialHour(int initialHour) {
			this.initialHour = initialHour;
			return this;
		}


		public WheelTimePickerDialog$Builder setInitialMinute(int initialMinute) {
			this.initialMinute = initialMinute;
			return this;
		}

		/**
		 * Only the first and last entries are checked, so the set is expected to be sorted
		 * ascending; an empty array throws ArrayIndexOutOfBoundsException.
		 */
		public WheelTimePickerDialog$Builder setHourSet(int[] hourSet) {
			this.hourSet = hourSet;
			int end = hourSet[hourSet.length - 1];
			int start=hourSet[0];
			if (end > 23 || start < 0) {
				throw new IllegalArgumentException("hours in hourSet must be included in 0-23");
			}
			return this;
		}

		public WheelTimePickerDialog$Builder setMinuteSet(int[] minuteSet) {
			this.minuteSet = minuteSet;
			int end = minuteSet[minuteSet.length - 1];
			int start = minuteSet[0];
			if (end > 59||start<0) {
				throw new IllegalArgumentException("minutes in minuteSet must be included in 0-59");
			}
			return this;
		}
		/**
		 * binarySearch needs set sorted ascending. An exact match is returned as is, values
		 * outside the range clamp to the nearest end, and anything between entries rounds up, e.g.
		 * 7 in {0,5,10} gives 10.
		 */
		private int closestValue(int value,int[] set){
			int x=Arrays.binarySearch(set,value);
			if(x>=0){
				return set[x];
			}
			if(set.length==1){
				return set[0];
			}
			if(value<set[0]){
				return set[0];
			}
			if(value>set[set.length-1]){
				return set[set.length-1];
			}
			for(int i=0;i<set.length-1;i++){
				if(value>set[i]&&value<set[i+1]){
					return set[i+1];
				}
			}
			return 0;
		}

		public WheelTimePickerDialog build() {
			WheelTimePickerDialog dlg=new WheelTimePickerDialog();
			if(hourSet==null||hourSet.length==0) {
				hourSet = new int[]{
						0,1,2,3,4,5,6,7,8,9,
						10,11,12,
						13,
						14,15,16,17,18,19,20,21,22,23
				};
			}
			dlg.hourSet=this.hourSet;

			if(minuteSet==null||minuteSet.length==0) {
				minuteSet = new int[]{
						0,5,10,15,20,25,30,35,40,45,50,55
				};
			}
			dlg.minuteSet=this.minuteSet;

			//如果当前分钟大于5分钟的一半,时间变成下一个小时的0分,向前取整
			if(initialMinute> (minuteSet[minuteSet.length-1]+60)/2){
				initialMinute=0;
				initialHour=initialHour<23?initialHour+1:23;
			}

			dlg.initialHour=closestValue(initialHour,this.hourSet);
			dlg.initialMinute=closestValue(initialMinute,this.minuteSet);

			dlg.listener=this.listener;

			return dlg;
		}
	}
