package som;

import java.util.ArrayList;
import java.util.Random;

/**
 * One unit of the map: a weight vector in input space, a movable 2D position, the indices of the
 * samples assigned to it, a density value and a 5x5 table of distances to neighbouring units.
 */
public final class SomNode
{
	private float weights[]; //Vettore dei pesi dimensione = vettore dei dati in input
	public float gridPosition[] = new float[2]; //Posizione nella griglia
	private ArrayList mappedSamples = new ArrayList(); //Indici dei valori nell'input che sono associati a questo nodo
	private double density;
	private double distances[][]; 

	/**
	 * Costruttore di SomNode, crea un nuovo nodo di dimensione uguale alla dimensione dei dati in input
	 * <I> I = dati di Input 
	 */
	public SomNode(float[] I) 
	{
		// Only indices 0..2 are written by the trainer; the wider table stays zero unless written
		// elsewhere, and scaleDistances divides every cell.
		distances = new double[5][5];
		weights = new float[I.length];
		for (int j = 0; j < weights.length; j++)
		{
			// Element-by-element copy, so later training updates never touch the caller's array;
			// the node takes the length of I.
			weights[j] = I[j];
		}
	}

	/**
	 * Costruttore di SomNode, crea un nuovo nodo vuoto, usato per creare la griglia
	 * <I> dim = dimensione del vettore dei pesi
	 * <I> maxAtr,minAtr = valori massimi e minimi nell'input
	 */
	public SomNode(int dim, float[] maxAtr, float[] minAtr)
	{
		// dim must not exceed maxAtr.length or minAtr.length, or the loop below throws.
		distances = new double[5][5];
		weights = new float[dim];
		Random generator = new Random();
		for (int j = 0; j < weights.length; j++)
		{
			//Inizializzazione casuale entro l'intervallo dei valori dell'input
			weights[j] = minAtr[j] + generator.nextFloat()*(maxAtr[j] - minAtr[j]);
		}
	}

	/**
	 * Metodo per ottenere la dimensione del vettore dei pesi
	 * <O> dimensione del vettore dei pesi
	 */
	public final int getDimension()
	{return weights.length;}

	/**
	 * Metodo per ottenere il valore del vettore dei pesi in posizione j
	 * <I> j = indice del vettore dei pesi
	 * <O> weights[j] Il valore del peso in position j
	 */
	public final float getWeight(int j)
	{return weights[j];}

	/**
	 * Permette di settare il valore v nella posizione j del vettore dei pesi
	 * <I> v = valore da settare
	 * <I> j = posizione nel vettore
	 */
	public final void setWeight(float v, int j)
	{weights[j] = v;}

	/**
	 * Calcola la distanza euclidea al quadrato rispetto all'altro nodo
	 * <I> other = l'altro nodo
	 * <O> il valore della distanza euclidea al quadrato rispetto all'altro nodo
	 */
	public final double squaredDistance(SomNode other)
	{
		// The total is kept as a float even though the return type is double, so precision is
		// float-level.
		float sum = 0;
		for (int j = 0; j < weights.length; j++)
		{ sum += Math.pow((weights[j] - other.weights[j]), 2);}
		return sum;
	}

	/**
	 * Associa la sample in position s con questo nodo
	 * <I> s = indice della sample
	 */
	public final void addMapped(int s)
	{mappedSamples.add(s);}

	/**
	 * Metodo per ottenere gli indici delle sample associate a questo nodo
	 * <O> gli indici delle sample associate a questo nodo
	 */
	public final ArrayList getMapped()
	{return mappedSamples;}

	/**
	 * Setta la densita` di questo nodo
	 * <I> d = parametro di densita`
	 */
	public final void setDensity(double d)
	{density = d;}

	/**
	 * Metodo per ottenere la densita` di questo nodo
	 * <O> la densita` di questo nodo
	 */
	public final double getDensity()
	{return density;}

	/**
	 * Setta la distanza, facente posizione in row e col, con il nodo adiacente
	 * <I> diff = valore di distanza
	 * <I> row,col = indici di riga e colonna
	 */
	public final void setDistance(double diff, int row, int col)
	{distances[row][col] = diff;}

	/**
	 * Metodo per ottenere il valore della distanza nella posizione in row, col
	 * <I> row,col = indici di riga e colonna
	 * <O> distances[row][col] = valore nella distanza
	 */
	public final double getDistance(int row, int col)
	{return distances[row][col];}

	/**
	 * Normalizza i valori della distanza con il max della distanza
	 * <I> max = distanza max
	 */
	public final void scaleDistances(double max){
		// Dividing by zero turns zero cells into NaN and positive cells into infinity, so max must
		// be positive for a meaningful result.
		for (int i=0; i<distances.length; i++){
			for (int j=0; j<distances[i].length; j++){
				distances[i][j] /= max;
			}
		}
	}
}
