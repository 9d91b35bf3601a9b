/*
 * Summarizes and partitions series of doubles with static methods that share no state. analyzeData
 * gives range, mean and sample deviation. Both classify methods return one upper bound per class,
 * read from an ascending sorted copy of the input.
 */
package cgv.math.statistics;

import cgv.math.linalg.Float4;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Statistics {

	static public Float4 analyzeData(ArrayList<Double> data) {
		if (data==null || data.size()<2) {
			throw new IllegalArgumentException("Data series must have at least two elements.");
		}
		int counter = 0;
		double sum = 0;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i<data.size(); ++i) {
			double value = data.get(i);
			// Infinite values are skipped here and in the variance pass, so every statistic covers
			// only the finite values.
			if (Double.isInfinite(value)) continue;
			min = Math.min(min, value);
			max = Math.max(max, value);
			sum += value;
			counter++;
		}
		double avg = sum/counter;
		double var = 0.0;
		for (int i = 0; i<data.size(); ++i) {
			double value = data.get(i);
			if (Double.isInfinite(value)) continue;
			var += (value-avg)*(value-avg);
		}
		// Dividing by count minus one gives the sample standard deviation.
		double std = Math.sqrt(var/(counter-1));
		return new Float4(min, max, avg, std);
	}

	static public ArrayList<Double> classifyData(ArrayList<Double> data, int classes) {
		if (classes<1)
			return null;
		ArrayList<Double> sorted = new ArrayList<Double>();
		for (int i=0; i<data.size(); ++i)
			sorted.add(data.get(i));
		Collections.sort(sorted);
		ArrayList<Double> result=new ArrayList<Double>();
		for (int i=0; i<classes; ++i) {
			// For 11 values and 2 classes the positions are 5 and 10, so the last bound is always
			// the maximum.
			int position = (i+1)*(data.size()-1)/classes;
			result.add(sorted.get(position));
		}
		return result;
	}

	static public ArrayList<Double> classifyWeightedData(ArrayList<Double> data, ArrayList<Double> weights, int classes) {
		if (classes<1) return null;
		ArrayList<Pair<Double,Double>> sorted = new ArrayList<Pair<Double,Double>>();
		for (int i=0; i<data.size(); ++i) {
			// Weights enter as absolute values and stay paired with their value through the sort.
			sorted.add(new Pair<Double,Double>(data.get(i), Math.abs(weights.get(i))));
		}
		Collections.sort(sorted,	new Comparator<Pair<Double,Double>>() {
			public int compare(Pair<Double,Double> a, Pair<Double,Double> b) {
				return a.first.compareTo(b.first);
			}
		});
		double weightedSum = 0;
		double minimum = sorted.get(0).first;
		for (int i=0; i<sorted.size(); ++i) {
			double value = sorted.get(i).first;
			double weight = sorted.get(i).second;
			weightedSum += (value-minimum)*weight;
		}
		ArrayList<Double> result=new ArrayList<Double>();
		double difference = weightedSum/classes;
		double threshold = difference;
		weightedSum = 0;
		// A bound is taken where the running weighted distance from the minimum reaches the next
		// multiple of total/classes. For values 0, 1, 2, 3 with weight 1 and 2 classes, the sums
		// 0, 1, 3, 6 meet threshold 3 and then 6, giving bounds 2 and 3.
		for (int i=0; i<sorted.size(); ++i) {
			double value = sorted.get(i).first;
			double weight = sorted.get(i).second;
			weightedSum += (value-minimum)*weight;
			if (weightedSum<threshold)
				continue;
			result.add(value);
			threshold += difference;

		}
		// A short result gets the maximum appended once, and a long one loses its last bound once.
		if (result.size()<classes)
			result.add(sorted.get(sorted.size()-1).first);
		if (result.size()>classes)
			result.remove(result.size()-1);
		return result;
	}

}
